/*
 * Supplies a new EditorComponentId for the inspector bar reorder button on each call.
 */
package ly.img.editor.core.component

internal val ReorderButtonId: () -> EditorComponentId = {
    EditorComponentId("ly.img.component.inspectorBar.button.reorder")
}

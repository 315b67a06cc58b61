/*
 * Supplies a new EditorComponentId for the inspector bar select-group button on each call.
 */
package ly.img.editor.core.component

internal val SelectGroupButtonId: () -> EditorComponentId = {
    EditorComponentId("ly.img.component.inspectorBar.button.selectGroup")
}

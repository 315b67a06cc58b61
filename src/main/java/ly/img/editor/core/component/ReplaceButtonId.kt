/*
 * Supplies a new EditorComponentId for the inspector bar replace button on each call.
 */
package ly.img.editor.core.component

internal val ReplaceButtonId: () -> EditorComponentId = {
    EditorComponentId("ly.img.component.inspectorBar.button.replace")
}

/*
 * Supplies a new EditorComponentId for the inspector bar split button on each call.
 */
package ly.img.editor.core.component

internal val SplitButtonId: () -> EditorComponentId = {
    EditorComponentId("ly.img.component.inspectorBar.button.split")
}

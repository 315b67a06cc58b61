/*
 * Supplies a new EditorComponentId for the inspector bar shape button on each call.
 */
package ly.img.editor.core.component

internal val ShapeButtonId: () -> EditorComponentId = {
    EditorComponentId("ly.img.component.inspectorBar.button.shape")
}

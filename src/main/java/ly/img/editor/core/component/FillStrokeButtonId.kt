/*
 * Supplies the fixed component id for the inspector bar's fill-stroke button.
 */
package ly.img.editor.core.component

internal object FillStrokeButtonId : () -> EditorComponentId {
    override fun invoke() = EditorComponentId("ly.img.component.inspectorBar.button.fillStroke")
}

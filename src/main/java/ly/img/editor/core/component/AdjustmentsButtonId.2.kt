/*
 * Supplies the fixed component id for the inspector bar's adjustments button.
 */
package ly.img.editor.core.component

internal object AdjustmentsButtonId : () -> EditorComponentId {
    override fun invoke() = EditorComponentId("ly.img.component.inspectorBar.button.adjustments")
}

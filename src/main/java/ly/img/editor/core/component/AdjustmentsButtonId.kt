/*
 * Builds the component identifier for the dock's adjustments button on each invocation.
 */
package ly.img.editor.core.component

internal object AdjustmentsButtonId : () -> EditorComponentId {
    override fun invoke(): EditorComponentId =
        EditorComponentId("ly.img.component.dock.button.adjustments")
}

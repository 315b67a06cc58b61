/*
 * Supplies the fixed component id for the inspector bar's move-as-overlay button.
 */
package ly.img.editor.core.component

internal object MoveAsOverlayButtonId : () -> EditorComponentId {
    override fun invoke() = EditorComponentId("ly.img.component.inspectorBar.button.moveAsOverlay")
}

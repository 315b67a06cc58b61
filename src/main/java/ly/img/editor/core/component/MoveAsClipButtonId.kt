/*
 * Supplies the fixed component id for the inspector bar's move-as-clip button.
 */
package ly.img.editor.core.component

internal object MoveAsClipButtonId : () -> EditorComponentId {
    override fun invoke() = EditorComponentId("ly.img.component.inspectorBar.button.moveAsClip")
}

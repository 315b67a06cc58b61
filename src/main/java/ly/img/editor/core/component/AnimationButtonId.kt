/*
 * Supplies the fixed component id for the inspector bar's animation button.
 */
package ly.img.editor.core.component

internal object AnimationButtonId : () -> EditorComponentId {
    override fun invoke() = EditorComponentId("ly.img.component.inspectorBar.button.animation")
}

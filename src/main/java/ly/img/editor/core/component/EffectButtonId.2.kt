/*
 * Supplies the fixed component id for the inspector bar's effect button.
 */
package ly.img.editor.core.component

internal object EffectButtonId : () -> EditorComponentId {
    override fun invoke() = EditorComponentId("ly.img.component.inspectorBar.button.effect")
}

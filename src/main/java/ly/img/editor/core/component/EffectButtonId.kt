/*
 * Builds the component identifier for the dock's effect button on each invocation.
 */
package ly.img.editor.core.component

internal object EffectButtonId : () -> EditorComponentId {
    override fun invoke(): EditorComponentId = EditorComponentId("ly.img.component.dock.button.effect")
}

package ly.img.editor.base.dock.options.effect

import ly.img.editor.base.engine.Property

/**
 * The screens of the effect sheet: the list of effects, the properties of the chosen one and the
 * color picker of one of its [Property]s.
 */
internal sealed interface ScreenState {
    data object Main : ScreenState

    data object AdjustmentPage : ScreenState

    data class ColorPicker(val property: Property) : ScreenState
}

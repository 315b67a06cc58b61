/*
 * Two screens: the main view, or a picker editing one NamedColor.
 */
package ly.img.editor.postcard.bottomsheet.template

import ly.img.editor.postcard.util.NamedColor

internal sealed interface ScreenState {
    data object Main : ScreenState
    data class SectionColorPicker(val namedColor: NamedColor) : ScreenState
}

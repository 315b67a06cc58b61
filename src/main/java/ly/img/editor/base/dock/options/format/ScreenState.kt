package ly.img.editor.base.dock.options.format

/**
 * The screens of the text format sheet.
 */
enum class ScreenState {
    Main,
    SelectFont,
    SelectFontWeight,
}

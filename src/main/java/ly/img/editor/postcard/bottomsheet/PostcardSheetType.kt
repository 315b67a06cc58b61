/*
 * The four sheet types that the postcard's root bar can open. Each carries a style that defaults
 * to SheetStyle(), and PostcardUiViewModel builds the content for each by its type.
 */
package ly.img.editor.postcard.bottomsheet

import ly.img.editor.core.sheet.SheetStyle
import ly.img.editor.core.sheet.SheetType

/**
 * The sheets of the postcard editor's root bar.
 */
sealed interface PostcardSheetType : SheetType {
    class TemplateColors(override val style: SheetStyle = SheetStyle()) : PostcardSheetType

    class Font(override val style: SheetStyle = SheetStyle()) : PostcardSheetType

    class Size(override val style: SheetStyle = SheetStyle()) : PostcardSheetType

    class Color(override val style: SheetStyle = SheetStyle()) : PostcardSheetType
}

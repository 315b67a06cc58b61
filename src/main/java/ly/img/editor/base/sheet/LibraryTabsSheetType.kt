package ly.img.editor.base.sheet

import ly.img.editor.core.component.data.Height
import ly.img.editor.core.sheet.SheetStyle
import ly.img.editor.core.sheet.SheetType

/**
 * The sheet of the library with its tabs, which the library button opens. It floats over the editor
 * and can reach full height.
 */
class LibraryTabsSheetType(
    override val style: SheetStyle = SheetStyle(
        isFloating = true,
        maxHeight = Height.Fraction(1f),
        isHalfExpandingEnabled = true,
    ),
) : SheetType

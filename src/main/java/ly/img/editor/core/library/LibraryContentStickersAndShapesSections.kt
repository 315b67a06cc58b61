package ly.img.editor.core.library

import ly.img.editor.core.library.LibraryContent.Sections

/**
 * This function defines the library sections to display for stickers and shapes together.
 */
internal val LibraryContentStickersAndShapesSections: () -> Sections = {
    LibraryContent.Stickers.copy(
        sections = LibraryContent.Stickers.sections.plus(LibraryContent.Shapes.sections),
    )
}

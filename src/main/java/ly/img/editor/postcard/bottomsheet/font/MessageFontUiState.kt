/*
 * Holds the library category, font family and filter strings that the message font list reads.
 */
package ly.img.editor.postcard.bottomsheet.font

import ly.img.editor.core.library.LibraryCategory

data class MessageFontUiState(
    val libraryCategory: LibraryCategory,
    val fontFamily: String,
    val filter: List<String>,
)

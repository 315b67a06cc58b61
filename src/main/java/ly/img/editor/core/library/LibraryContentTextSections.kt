package ly.img.editor.core.library

import ly.img.editor.core.R
import ly.img.editor.core.library.LibraryContent.Section
import ly.img.editor.core.library.LibraryContent.Sections
import ly.img.editor.core.library.data.AssetSourceType

/**
 * This function defines the library sections to display for text.
 */
internal val LibraryContentTextSections: () -> Sections = {
    Sections(
        title = R.string.ly_img_editor_text,
        sections = listOf(
            Section(
                sources = listOf(AssetSourceType.text),
                // Display all text assets
                count = Int.MAX_VALUE,
                assetType = AssetType.Text,
                categorySources = null,
            ),
        ),
    )
}

package ly.img.editor.core.library

import ly.img.editor.core.R
import ly.img.editor.core.library.LibraryContent.Section
import ly.img.editor.core.library.LibraryContent.Sections
import ly.img.editor.core.library.data.AssetSourceType

/**
 * This function defines the library sections to display for images.
 */
internal val LibraryContentImagesSections: () -> Sections = {
    Sections(
        title = R.string.ly_img_editor_images,
        sections = listOf(
            Section(
                title = R.string.ly_img_editor_images,
                sources = listOf(AssetSourceType.images),
                assetType = AssetType.Image,
            ),
            Section(
                title = R.string.ly_img_editor_gallery,
                sources = listOf(AssetSourceType.imageUploads),
                assetType = AssetType.Image,
            ),
        ),
    )
}

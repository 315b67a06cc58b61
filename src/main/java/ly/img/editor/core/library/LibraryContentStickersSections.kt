package ly.img.editor.core.library

import ly.img.editor.core.R
import ly.img.editor.core.library.LibraryContent.Section
import ly.img.editor.core.library.LibraryContent.Sections
import ly.img.editor.core.library.data.AssetSourceType

/**
 * This function defines the library sections to display for stickers.
 */
internal val LibraryContentStickersSections: () -> Sections = {
    Sections(
        title = R.string.ly_img_editor_stickers,
        sections = listOf(
            Section(
                title = R.string.ly_img_editor_stickers_doodle,
                sources = listOf(AssetSourceType.stickers),
                categories = listOf("//ly.img.cesdk.stickers.doodle/category/doodle"),
                assetType = AssetType.Sticker,
            ),
            Section(
                title = R.string.ly_img_editor_stickers_emoji,
                sources = listOf(AssetSourceType.stickers),
                categories = listOf("//ly.img.cesdk.stickers.emoji/category/emoji"),
                assetType = AssetType.Sticker,
            ),
            Section(
                title = R.string.ly_img_editor_stickers_emoticons,
                sources = listOf(AssetSourceType.stickers),
                categories = listOf("//ly.img.cesdk.stickers.emoticons/category/emoticons"),
                assetType = AssetType.Sticker,
            ),
            Section(
                title = R.string.ly_img_editor_stickers_hands,
                sources = listOf(AssetSourceType.stickers),
                categories = listOf("//ly.img.cesdk.stickers.hand/category/hand"),
                assetType = AssetType.Sticker,
            ),
        ),
    )
}

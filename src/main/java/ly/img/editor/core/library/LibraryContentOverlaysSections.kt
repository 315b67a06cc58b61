package ly.img.editor.core.library

import ly.img.editor.core.R
import ly.img.editor.core.library.LibraryContent.Section
import ly.img.editor.core.library.LibraryContent.Sections
import ly.img.editor.core.library.data.AssetSourceType

/**
 * This function defines the library sections to display for overlays.
 */
internal val LibraryContentOverlaysSections: () -> Sections = {
    Sections(
        title = R.string.ly_img_editor_overlays,
        sections = listOf(
            Section(
                title = R.string.ly_img_editor_videos,
                sources = LibraryCategory.getSourceTypes(LibraryContent.Video),
                assetType = AssetType.Video,
                categorySources = LibraryContent.Video,
            ),
            Section(
                title = R.string.ly_img_editor_images,
                sources = LibraryCategory.getSourceTypes(LibraryContent.Images),
                assetType = AssetType.Image,
                categorySources = LibraryContent.Images,
            ),
            Section(
                title = R.string.ly_img_editor_gallery,
                sources = listOf(
                    AssetSourceType.imageUploads,
                    AssetSourceType.videoUploads,
                ),
                assetType = AssetType.Gallery,
                categorySources = Sections(
                    title = R.string.ly_img_editor_gallery,
                    sections = listOf(
                        Section(
                            title = R.string.ly_img_editor_image_uploads,
                            sources = listOf(AssetSourceType.imageUploads),
                            assetType = AssetType.Image,
                        ),
                        Section(
                            title = R.string.ly_img_editor_video_uploads,
                            sources = listOf(AssetSourceType.videoUploads),
                            assetType = AssetType.Video,
                        ),
                    ),
                ),
            ),
        ),
    )
}

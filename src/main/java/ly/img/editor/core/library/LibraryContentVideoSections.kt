package ly.img.editor.core.library

import ly.img.editor.core.R
import ly.img.editor.core.library.LibraryContent.Section
import ly.img.editor.core.library.LibraryContent.Sections
import ly.img.editor.core.library.data.AssetSourceType

/**
 * This function defines the library sections to display for videos.
 */
internal val LibraryContentVideoSections: () -> Sections = {
    Sections(
        title = R.string.ly_img_editor_videos,
        sections = listOf(
            Section(
                title = R.string.ly_img_editor_videos,
                sources = listOf(AssetSourceType.videos),
                assetType = AssetType.Video,
            ),
            Section(
                title = R.string.ly_img_editor_video_uploads,
                sources = listOf(AssetSourceType.videoUploads),
                assetType = AssetType.Video,
            ),
        ),
    )
}

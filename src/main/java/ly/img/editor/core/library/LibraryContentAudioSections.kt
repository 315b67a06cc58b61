package ly.img.editor.core.library

import ly.img.editor.core.R
import ly.img.editor.core.library.LibraryContent.Section
import ly.img.editor.core.library.LibraryContent.Sections
import ly.img.editor.core.library.data.AssetSourceType

/**
 * This function defines the library sections to display for audio.
 */
internal val LibraryContentAudioSections: () -> Sections = {
    Sections(
        title = R.string.ly_img_editor_audio,
        sections = listOf(
            Section(
                title = R.string.ly_img_editor_audio,
                sources = listOf(AssetSourceType.audio),
                count = 3,
                assetType = AssetType.Audio,
            ),
            Section(
                title = R.string.ly_img_editor_audio_uploads,
                sources = listOf(AssetSourceType.audioUploads),
                count = 3,
                assetType = AssetType.Audio,
            ),
        ),
    )
}

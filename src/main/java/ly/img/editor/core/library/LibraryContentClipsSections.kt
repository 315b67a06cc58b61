package ly.img.editor.core.library

import ly.img.editor.core.R
import ly.img.editor.core.library.LibraryContent.Sections

/**
 * This function defines the library sections to display for clips.
 * It reuses the overlays sections and only replaces the title with the clips string resource.
 */
internal val LibraryContentClipsSections: () -> Sections = {
    LibraryContent.Overlays.copy(title = R.string.ly_img_editor_clips)
}

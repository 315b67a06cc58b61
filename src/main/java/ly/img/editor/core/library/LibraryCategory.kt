/*
 * Defines the tabs of the asset library and builds the editor's own ones from the LibraryContent
 * sections. Each shared category is a lazy companion value, built once on first read. The two
 * elements categories are assembled by elements(), which puts a gallery section first and then one
 * preview row per content through sectionOf. addSection derives a new category with one more
 * section and leaves the one it was called on as it was.
 */
package ly.img.editor.core.library

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector
import ly.img.editor.core.R
import ly.img.editor.core.iconpack.AddGalleryForeground
import ly.img.editor.core.iconpack.AddSticker
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.Typeface
import ly.img.editor.core.iconpack.addAudio
import ly.img.editor.core.iconpack.addOverlay
import ly.img.editor.core.iconpack.addShape
import ly.img.editor.core.iconpack.libraryElements
import ly.img.editor.core.iconpack.libraryElementsOutline
import ly.img.editor.core.library.data.AssetSourceType

/**
 * A category of the asset library, shown as a tab: its [title], its icons while selected
 * ([iconSet]) and not ([outlinedIconSet]), and its [contents].
 */
data class LibraryCategory(
    @StringRes val title: Int,
    val iconSet: ImageVector,
    val outlinedIconSet: ImageVector,
    val contents: LibraryContent,
) {
    /**
     * These use Kotlin's default lazy, which locks, unlike the unsafeLazy of the icons.
     */
    companion object {
        val images by lazy { category(LibraryContent.Images, IconPack.AddGalleryForeground) }
        val video by lazy { category(LibraryContent.Video, IconPack.AddGalleryForeground) }
        val audio by lazy { category(LibraryContent.Audio, IconPack.addAudio) }
        val text by lazy { category(LibraryContent.Text, IconPack.Typeface) }
        val shapes by lazy { category(LibraryContent.Shapes, IconPack.addShape) }
        val stickers by lazy { category(LibraryContent.Stickers, IconPack.AddSticker) }
        val stickersAndShapes by lazy { category(LibraryContent.StickersAndShapes, IconPack.AddSticker) }
        val overlays by lazy { category(LibraryContent.Overlays, IconPack.addOverlay) }
        /**
         * Clips reuses the overlay icon, so the two tabs look the same apart from their titles.
         */
        val clips by lazy { category(LibraryContent.Clips, IconPack.addOverlay) }

        /**
         * The elements of a design scene: gallery, images, text, shapes and stickers.
         */
        val elements by lazy { elements(withVideos = false) }

        /**
         * The elements of a video scene: gallery, videos, images, audio, text, shapes and stickers.
         */
        val videoElements by lazy { elements(withVideos = true) }

        /**
         * The asset sources that [content] shows.
         */
        fun getSourceTypes(content: LibraryContent): List<AssetSourceType> = when (content) {
            is LibraryContent.Sections -> content.sections.flatMap { it.sources }.distinct()
            is LibraryContent.Grid -> listOf(content.sourceType)
        }

        /**
         * The same icon serves as selected and unselected icon. The title is taken from the
         * contents, so the tab and its sheet share one title.
         */
        private fun category(contents: LibraryContent.Sections, icon: ImageVector) = LibraryCategory(
            title = contents.title,
            iconSet = icon,
            outlinedIconSet = icon,
            contents = contents,
        )

        private fun elements(withVideos: Boolean): LibraryCategory {
            val gallerySources = if (withVideos) {
                // Image uploads come first, so in a video scene the gallery's "see all" lists
                // image uploads above video uploads.
                listOf(AssetSourceType.imageUploads, AssetSourceType.videoUploads)
            } else {
                listOf(AssetSourceType.imageUploads)
            }
            // listOfNotNull drops the video and audio sections of a design scene, leaving five
            // sections: gallery, images, text, shapes and stickers. A video scene keeps all seven.
            val sections = listOfNotNull(
                LibraryContent.Section(
                    title = R.string.ly_img_editor_gallery,
                    sources = gallerySources,
                    assetType = AssetType.Gallery,
                    showUpload = false,
                    categorySources = LibraryContent.Sections(
                        title = R.string.ly_img_editor_gallery,
                        sections = gallerySources.map {
                            // Each sub-section keeps the default count of 10 and showUpload of
                            // true. Since it has exactly one upload source, its header may offer
                            // an upload.
                            LibraryContent.Section(
                                title = if (it == AssetSourceType.videoUploads) {
                                    R.string.ly_img_editor_video_uploads
                                } else {
                                    R.string.ly_img_editor_image_uploads
                                },
                                sources = listOf(it),
                                assetType = if (it == AssetSourceType.videoUploads) AssetType.Video else AssetType.Image,
                            )
                        },
                    ),
                ),
                if (withVideos) sectionOf(LibraryContent.Video, AssetType.Video) else null,
                sectionOf(LibraryContent.Images, AssetType.Image),
                if (withVideos) sectionOf(LibraryContent.Audio, AssetType.Audio) else null,
                sectionOf(LibraryContent.Text, AssetType.Text),
                sectionOf(LibraryContent.Shapes, AssetType.Shape),
                sectionOf(LibraryContent.Stickers, AssetType.Sticker),
            )
            return LibraryCategory(
                title = R.string.ly_img_editor_elements,
                iconSet = IconPack.libraryElements,
                outlinedIconSet = IconPack.libraryElementsOutline,
                contents = LibraryContent.Sections(title = R.string.ly_img_editor_elements, sections = sections),
            )
        }

        /**
         * Builds a preview row for a content. Its sources are the content's sources without
         * imageUploads and videoUploads, compared by source id. Its "see all" opens the whole
         * content through categorySources. Text and audio rows preview 3 assets, the others 10.
         * For example, a content whose sections use images and imageUploads gives a row over
         * images alone, and a content of those upload sources only gives a row with no sources.
         */
        private fun sectionOf(content: LibraryContent.Sections, assetType: AssetType) = LibraryContent.Section(
            title = content.title,
            sources = getSourceTypes(content).filterNot { it == AssetSourceType.imageUploads || it == AssetSourceType.videoUploads },
            count = if (assetType == AssetType.Text || assetType == AssetType.Audio) 3 else 10,
            assetType = assetType,
            showUpload = false,
            categorySources = content,
        )
    }
}

/**
 * This category with [section] added at the end of its sections.
 */
fun LibraryCategory.addSection(section: LibraryContent.Section): LibraryCategory {
    // Only a category of sections can grow; a Grid category throws IllegalArgumentException.
    val sections = contents as? LibraryContent.Sections
        ?: throw IllegalArgumentException("Sections can only be added to a category of sections.")
    return copy(contents = sections.copy(sections = sections.sections + section))
}

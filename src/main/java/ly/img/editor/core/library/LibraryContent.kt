package ly.img.editor.core.library

import androidx.annotation.StringRes
import ly.img.editor.core.library.data.AssetSourceType

/**
 * What a library category shows.
 */
sealed interface LibraryContent {
    @get:StringRes
    val title: Int

    /**
     * Sections of assets, one under the other.
     */
    data class Sections(
        @StringRes override val title: Int,
        val sections: List<Section>,
    ) : LibraryContent

    /**
     * All assets of [sourceType] (of [groups] when given) in a grid.
     */
    data class Grid(
        @StringRes override val title: Int,
        val sourceType: AssetSourceType,
        val groups: List<String>? = null,
        val assetType: AssetType,
    ) : LibraryContent

    /**
     * A section of [count] assets at most from [sources] (of [categories] when given), under [title]
     * when given. "See all" opens [categorySources], or by default a grid of the section's source.
     *
     * @property showUpload whether the header offers to upload, when the section has one upload source.
     * @property addGroupedSubSections whether each group of the first source gets a row of its own.
     * @property flipVertically whether the thumbnails are drawn upside down.
     */
    data class Section(
        @StringRes val title: Int? = null,
        val sources: List<AssetSourceType>,
        val categories: List<String>? = null,
        val count: Int = 10,
        val assetType: AssetType,
        val categorySources: LibraryContent? = null,
        val showUpload: Boolean = true,
        val addGroupedSubSections: Boolean = false,
        val flipVertically: Boolean = false,
    ) {
        /**
         * What "see all" opens, null when the section shows all its assets already.
         */
        val expandContent: LibraryContent?
            get() = categorySources ?: sources.singleOrNull()?.takeIf { count != Int.MAX_VALUE }?.let {
                Grid(title = title ?: 0, sourceType = it, groups = categories, assetType = assetType)
            }
    }

    companion object {
        val Text: Sections by lazy { LibraryContentTextSections() }
        val Images: Sections by lazy { LibraryContentImagesSections() }
        val Video: Sections by lazy { LibraryContentVideoSections() }
        val Audio: Sections by lazy { LibraryContentAudioSections() }
        val Stickers: Sections by lazy { LibraryContentStickersSections() }
        val Shapes: Sections by lazy { LibraryContentShapesSections() }
        val StickersAndShapes: Sections by lazy { LibraryContentStickersAndShapesSections() }
        val Overlays: Sections by lazy { LibraryContentOverlaysSections() }
        val Clips: Sections by lazy { LibraryContentClipsSections() }
    }
}

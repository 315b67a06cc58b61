package ly.img.editor.core.ui.library.components.section

import androidx.annotation.StringRes
import ly.img.editor.core.library.AssetType
import ly.img.editor.core.library.LibraryContent
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.editor.core.ui.library.state.WrappedAsset

/**
 * An item of the library's column of sections, for the content at [stackIndex] of the category's stack.
 */
sealed class LibrarySectionItem {
    abstract val stackIndex: Int

    /**
     * The key of the item in the column.
     */
    abstract val stableId: String

    /**
     * The header of a section: its title, an upload button when [uploadAssetSourceType] is given and a
     * "see all" button with the [count] of assets when [expandContent] is given.
     */
    data class Header(
        override val stackIndex: Int,
        val sectionIndex: Int,
        @StringRes val titleRes: Int,
        val uploadAssetSourceType: UploadAssetSourceType? = null,
        val expandContent: LibraryContent? = null,
        val count: Int? = null,
    ) : LibrarySectionItem() {
        override val stableId: String
            get() = "header-$stackIndex-$sectionIndex"
    }

    /**
     * Shown while the sections of the content are built.
     */
    data class Loading(override val stackIndex: Int) : LibrarySectionItem() {
        override val stableId: String
            get() = "loading-$stackIndex"
    }

    /**
     * Shown while the assets of [section] load.
     */
    data class ContentLoading(
        override val stackIndex: Int,
        val sectionIndex: Int,
        val subSectionIndex: Int,
        val section: LibraryContent.Section,
    ) : LibrarySectionItem() {
        override val stableId: String
            get() = "content-$stackIndex-$sectionIndex-$subSectionIndex"
    }

    /**
     * The assets of a section.
     */
    data class Content(
        override val stackIndex: Int,
        val sectionIndex: Int,
        val subSectionIndex: Int = 0,
        val wrappedAssets: List<WrappedAsset>,
        val assetType: AssetType,
        val expandContent: LibraryContent? = null,
    ) : LibrarySectionItem() {
        override val stableId: String
            get() = "content-$stackIndex-$sectionIndex-$subSectionIndex"
    }

    /**
     * Shown when no source of a section could be read.
     */
    data class Error(
        override val stackIndex: Int,
        val sectionIndex: Int,
        val subSectionIndex: Int = 0,
        val assetType: AssetType,
    ) : LibrarySectionItem() {
        override val stableId: String
            get() = "content-$stackIndex-$sectionIndex-$subSectionIndex"
    }
}

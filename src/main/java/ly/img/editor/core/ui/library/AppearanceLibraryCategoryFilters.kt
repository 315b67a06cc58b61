/*
 * Builds the filters category with two sections: duotone filters first, then LUT filters, both
 * typed as AssetType.Filter.
 */
package ly.img.editor.core.ui.library

import ly.img.editor.core.R
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.libraryElements
import ly.img.editor.core.iconpack.libraryElementsOutline
import ly.img.editor.core.library.AssetType
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.library.LibraryContent

/**
 * Acts as a () -> LibraryCategory provider, and each invoke returns a freshly built category.
 */
internal object AppearanceLibraryCategoryFilters : () -> LibraryCategory {
    override fun invoke(): LibraryCategory {
        // The category and its sheet share one title string. Of the two sections, only the LUT one
        // sets flipVertically, and both use Int.MAX_VALUE so neither sets a smaller item limit.
        return LibraryCategory(
            title = R.string.ly_img_editor_filters,
            iconSet = IconPack.libraryElements,
            outlinedIconSet = IconPack.libraryElementsOutline,
            contents = LibraryContent.Sections(
                title = R.string.ly_img_editor_filters,
                sections = listOf(
                    LibraryContent.Section(
                        sources = listOf(AppearanceAssetSourceType.duoToneFilter),
                        count = Int.MAX_VALUE,
                        assetType = AssetType.Filter,
                    ),
                    LibraryContent.Section(
                        sources = listOf(AppearanceAssetSourceType.lutFilter),
                        count = Int.MAX_VALUE,
                        assetType = AssetType.Filter,
                        flipVertically = true,
                    ),
                ),
            ),
        )
    }
}

/*
 * Builds the blur category, which has a single section listing assets from the blur appearance
 * source as AssetType.Blur.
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
 * Implementing the function type lets this object be passed wherever a () -> LibraryCategory
 * provider is expected. Each call builds a new LibraryCategory.
 */
internal object AppearanceLibraryCategoryBlur : () -> LibraryCategory {
    override fun invoke(): LibraryCategory {
        // A count of Int.MAX_VALUE sets no smaller limit on how many assets the section requests.
        return LibraryCategory(
            title = R.string.ly_img_editor_blur,
            iconSet = IconPack.libraryElements,
            outlinedIconSet = IconPack.libraryElementsOutline,
            contents = LibraryContent.Sections(
                title = R.string.ly_img_editor_blur,
                sections = listOf(
                    LibraryContent.Section(
                        sources = listOf(AppearanceAssetSourceType.blur),
                        count = Int.MAX_VALUE,
                        assetType = AssetType.Blur
                    )
                )
            )
        )
    }
}

package ly.img.editor.core.library

import ly.img.editor.core.R
import ly.img.editor.core.library.LibraryContent.Section
import ly.img.editor.core.library.LibraryContent.Sections
import ly.img.editor.core.library.data.AssetSourceType

/**
 * This function defines the library sections to display for shapes.
 */
internal val LibraryContentShapesSections: () -> Sections = {
    Sections(
        title = R.string.ly_img_editor_shapes,
        sections = listOf(
            Section(
                title = R.string.ly_img_editor_shapes_basic,
                sources = listOf(AssetSourceType.shapes),
                categories = listOf("//ly.img.cesdk.vectorpaths/category/vectorpaths"),
                assetType = AssetType.Shape,
            ),
            Section(
                title = R.string.ly_img_editor_shapes_abstract,
                sources = listOf(AssetSourceType.shapes),
                categories = listOf("//ly.img.cesdk.vectorpaths.abstract/category/abstract"),
                assetType = AssetType.Shape,
            ),
        ),
    )
}

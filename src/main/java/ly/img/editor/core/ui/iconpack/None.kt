package ly.img.editor.core.ui.iconpack

import androidx.compose.ui.graphics.vector.ImageVector
import ly.img.editor.core.component.data.unsafeLazy
import ly.img.editor.core.iconpack.placeholderIcon

/**
 * The icon of the "none" choice of a list.
 */
val IconPack.None: ImageVector by unsafeLazy { placeholderIcon("None", 7, 0f) }

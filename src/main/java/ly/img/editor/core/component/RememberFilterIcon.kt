package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.filter

/**
 * Icon of the filter button.
 */
@Composable
internal fun Dock.ButtonScope.rememberFilterIcon() = IconPack.filter

package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.elements

/**
 * Icon of the elements library button.
 */
@Composable
internal fun Dock.ButtonScope.rememberElementsLibraryIcon() = IconPack.elements

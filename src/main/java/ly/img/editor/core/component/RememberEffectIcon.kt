package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.effect

/**
 * Icon of the effect button.
 */
@Composable
internal fun Dock.ButtonScope.rememberEffectIcon() = IconPack.effect

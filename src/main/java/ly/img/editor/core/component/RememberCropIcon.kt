package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.cropRotate

/**
 * Icon of the crop button.
 */
@Composable
internal fun Dock.ButtonScope.rememberCropIcon() = IconPack.cropRotate

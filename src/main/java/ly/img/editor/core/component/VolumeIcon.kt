/*
 * Composable icon provider for the volume button; it ignores the button scope and always returns
 * IconPack's VolumeHigh vector.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.VolumeHigh

internal val VolumeIcon: @Composable InspectorBar.ButtonScope.() -> ImageVector = {
    IconPack.VolumeHigh
}

/*
 * Supplies the enter-group button's icon, the groupEnter vector from IconPack, inside a composable
 * button scope.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.groupEnter

internal val EnterGroupIcon: @Composable InspectorBar.ButtonScope.() -> ImageVector = {
    IconPack.groupEnter
}

/*
 * Supplies a dock button's icon by returning the icon pack's camera background icon; the button
 * scope is unused.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.AddCameraBackground

internal val dockExtRememberImglyCamera2 = @Composable{ it:Dock.ButtonScope ->
    IconPack.AddCameraBackground
}

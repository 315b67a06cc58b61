/*
 * Supplies a dock button's icon by returning the icon pack's add-shape icon; the scope is unused.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.addShape

internal val dockExtRememberShapesLibrary2 = @Composable{ it:Dock.ButtonScope ->
    IconPack.addShape
}

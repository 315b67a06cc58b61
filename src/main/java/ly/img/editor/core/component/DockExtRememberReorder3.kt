/*
 * Supplies a dock button's icon by returning the icon pack's horizontal reorder icon; the button
 * scope is unused.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.reorderHorizontally

internal val dockExtRememberReorder3 = @Composable{ it:Dock.ButtonScope ->
    IconPack.reorderHorizontally
}

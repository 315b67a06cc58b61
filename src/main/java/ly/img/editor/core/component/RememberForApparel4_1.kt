/*
 * Adds a single item, built by RememberForApparel4_1_1, and is called inside RememberForApparel4's
 * Alignment.Start block.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment

internal fun EditorComponent.ListBuilder
        .Scope.New<NavigationBar.Item<*>, Alignment.Horizontal, Arrangement.Horizontal>.RememberForApparel4_1(): Unit {
    add { RememberForApparel4_1_1() }
}

/*
 * Adds four items, in call order RememberForApparel4_2_1 through RememberForApparel4_2_4, and is
 * called inside RememberForApparel4's Alignment.End block, so reordering these lines reorders
 * them.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment

internal fun EditorComponent.ListBuilder
        .Scope.New<NavigationBar.Item<*>, Alignment.Horizontal, Arrangement.Horizontal>.RememberForApparel4_2(): Unit {
    add { RememberForApparel4_2_1() }
    add { RememberForApparel4_2_2() }
    add { RememberForApparel4_2_3() }
    add { RememberForApparel4_2_4() }
}

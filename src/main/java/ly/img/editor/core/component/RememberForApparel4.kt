/*
 * Fills a navigation bar item list as two groups: items from RememberForApparel4_1 aligned to
 * Start, then items from RememberForApparel4_2 aligned to End.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment

internal fun EditorComponent.ListBuilder
        .Scope.New<NavigationBar.Item<*>, Alignment.Horizontal, Arrangement.Horizontal>.RememberForApparel4(): Unit {
    aligned(Alignment.Start) {
        RememberForApparel4_1()
    }
    aligned(Alignment.End) {
        RememberForApparel4_2()
    }
}

/*
 * Supplies Arrangement.Start for a navigation bar scope, packing its items toward the leading
 * edge.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable

@Composable
internal fun NavigationBar.Scope.RememberForApparel3(): Arrangement.Horizontal {
    return Arrangement.Start
}

/*
 * Navigation bar arrangement provider that always yields Arrangement.SpaceEvenly, which gives
 * equal space between items and before the first and after the last.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable

internal object SpaceEvenlyArrangement : @Composable (NavigationBar.Scope) -> Arrangement.HorizontalOrVertical {
    @Composable
    override fun invoke(scope: NavigationBar.Scope): Arrangement.HorizontalOrVertical = Arrangement.SpaceEvenly
}

/*
 * Supplies Arrangement.Start as the horizontal arrangement for the photo navigation bar.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable

internal val RememberForPhotoArrangement: @Composable NavigationBar.Scope.() -> Arrangement.Horizontal = {
    Arrangement.Start
}

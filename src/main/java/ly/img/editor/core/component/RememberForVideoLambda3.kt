/*
 * Composable that ignores its navigation bar scope and always returns Arrangement.Start.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable

internal object RememberForVideoLambda3 {
    @Composable
    operator fun invoke(scope: NavigationBar.Scope): Arrangement.Horizontal {
        return Arrangement.Start
    }
}

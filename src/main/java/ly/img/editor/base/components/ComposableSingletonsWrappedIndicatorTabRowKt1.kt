/*
 * Holds a reusable composable lambda that draws a divider tinted with the current theme's
 * surfaceVariant color.
 */
package ly.img.editor.base.components

import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal val wrappedIndicatorTabRowDivider: @Composable () -> Unit = {
    Divider(color = MaterialTheme.colorScheme.surfaceVariant)
}

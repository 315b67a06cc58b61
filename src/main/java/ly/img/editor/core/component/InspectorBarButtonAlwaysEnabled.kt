/*
 * Supplies an enabled check that reports every inspector bar button as enabled.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

internal val InspectorBarButtonAlwaysEnabled: @Composable InspectorBar.ButtonScope.() -> Boolean = { true }

/*
 * Binds content written against the button scope to a given scope, producing a plain composable.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

internal fun InspectorBarItemContent(
    content: @Composable InspectorBar.ButtonScope.() -> Unit,
    scope: InspectorBar.ButtonScope,
): @Composable () -> Unit = {
    with(scope) { content() }
}

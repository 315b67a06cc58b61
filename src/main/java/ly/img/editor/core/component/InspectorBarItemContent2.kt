/*
 * Same binding as InspectorBarItemContent: runs scoped button content against the supplied scope.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

internal fun InspectorBarItemContent2(
    content: @Composable InspectorBar.ButtonScope.() -> Unit,
    scope: InspectorBar.ButtonScope,
): @Composable () -> Unit = {
    with(scope) { content() }
}

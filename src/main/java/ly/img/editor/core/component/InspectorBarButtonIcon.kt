/*
 * Turns scoped composable lambdas into an icon renderer for inspector bar buttons.
 */
package ly.img.editor.core.component

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Both lambdas run inside the returned composable; without a description provider the icon gets a
 * null content description.
 */
internal fun inspectorBarButtonIcon(
    vectorIcon: @Composable InspectorBar.ButtonScope.() -> ImageVector,
    contentDescription: (@Composable InspectorBar.ButtonScope.() -> String)? = null,
): @Composable InspectorBar.ButtonScope.() -> Unit = {
    Icon(
        imageVector = vectorIcon(),
        contentDescription = contentDescription?.invoke(this),
    )
}

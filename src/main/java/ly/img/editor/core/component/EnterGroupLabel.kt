/*
 * Resolves the enter-group button's label from its string resource during composition.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R

internal val EnterGroupLabel: @Composable InspectorBar.ButtonScope.() -> String = {
    stringResource(id = R.string.ly_img_editor_enter_group)
}

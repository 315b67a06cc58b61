/*
 * Resolves the adjustments button's label from a string resource, so the text follows the app's
 * current locale; the button scope is unused.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R

internal object AdjustmentsLabel : @Composable (InspectorBar.ButtonScope) -> String {
    @Composable
    override fun invoke(buttonScope: InspectorBar.ButtonScope): String {
        return stringResource(R.string.ly_img_editor_adjustments)
    }
}

/*
 * Composable label for the volume button, read from the ly_img_editor_volume string resource so it
 * follows the app's current locale.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R

internal val VolumeLabel: @Composable InspectorBar.ButtonScope.() -> String = {
    stringResource(R.string.ly_img_editor_volume)
}

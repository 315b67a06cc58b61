/*
 * Supplies a dock button's label by resolving the overlay string resource during composition; the
 * button scope is unused.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R

internal val dockExtRememberOverlaysLibrary3 = @Composable{ it:Dock.ButtonScope ->
    stringResource(R.string.ly_img_editor_overlay)
}

package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R

/**
 * Label of the elements library button.
 */
@Composable
internal fun Dock.ButtonScope.rememberElementsLibraryLabel() = stringResource(id = R.string.ly_img_editor_elements)

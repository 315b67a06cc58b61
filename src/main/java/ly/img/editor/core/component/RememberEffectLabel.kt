package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R

/**
 * Label of the effect button.
 */
@Composable
internal fun Dock.ButtonScope.rememberEffectLabel() = stringResource(id = R.string.ly_img_editor_effect)

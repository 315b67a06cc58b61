package ly.img.editor

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R as CoreR

/**
 * The strings that the editor's root composables show.
 */
object EditorRes {
    object string {
        @StringRes
        val ok: Int = android.R.string.ok

        @StringRes
        val cancel: Int = CoreR.string.ly_img_editor_cancel
    }
}

/**
 * The text of the string resource [id] in the language of the device.
 */
@Composable
fun translation(@StringRes id: Int): String = stringResource(id)

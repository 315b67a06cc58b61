package ly.img.editor.core.ui.library.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.close

/**
 * Shows the close icon with the localized search clear button message
 * as its content description.
 */
internal val ClearIcon =
    @Composable {
        // Kept as a composable lambda to fill an icon slot directly. stringResource resolves the
        // description against the current configuration each composition.
        Icon(
            imageVector = IconPack.close,
            contentDescription = stringResource(R.string.ly_img_editor_search_clear),
        )
    }

package ly.img.editor.core.ui.library.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.arrowBack

/** Shows [IconPack.arrowBack] with the localized editor back message as its content description. */
private val ArrowBackIcon =
    @Composable {
        // A composable lambda rather than a function, so it can be passed as-is wherever an icon
        // slot parameter is expected.
        Icon(
            imageVector = IconPack.arrowBack,
            contentDescription = stringResource(R.string.ly_img_editor_back),
        )
    }

package ly.img.editor.core.ui.library.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.arrowBack

/** Shows [IconPack.arrowBack] with the localized editor back message as its content description. */
internal val ArrowBackIcon =
    @Composable {
        // Kept as a composable lambda so it can be handed directly to an icon slot. The
        // description string resolves during composition.
        Icon(
            imageVector = IconPack.arrowBack,
            contentDescription = stringResource(R.string.ly_img_editor_back),
        )
    }

package ly.img.editor.core.ui.library.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R
import ly.img.editor.core.ui.iconpack.IconPack
import ly.img.editor.core.ui.iconpack.expandmore

/** Shows [IconPack.expandmore] with the localized editor back message as its content description. */
internal val ExpandMoreIcon =
    @Composable {
        // Stored as a composable lambda so it can fill an icon slot. Its text is resolved from
        // resources at each composition.
        Icon(
            imageVector = IconPack.expandmore,
            contentDescription = stringResource(R.string.ly_img_editor_back),
        )
    }

package ly.img.editor.core.ui.library.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R
import ly.img.editor.core.ui.iconpack.IconPack
import ly.img.editor.core.ui.iconpack.search

/**
 * Shows the search icon with the localized search button message
 * as its content description.
 */
internal val SearchIcon =
    @Composable {
        // Composable lambda usable directly as a slot argument. The description string is read
        // from resources whenever this composes.
        Icon(
            imageVector = IconPack.search,
            contentDescription = stringResource(R.string.ly_img_editor_search),
        )
    }

/*
 * Lays out a sheet's title row. The title text sits at the start, and an icon button at the end
 * calls onClose.
 */
package ly.img.editor.core.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ly.img.editor.core.R
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.close

/**
 * The header of a sheet: its [title] and a button that closes it.
 */
@Composable
fun SheetHeader(
    title: String,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    closeIcon: ImageVector = IconPack.close,
) {
    // The row has 16 dp before the title but only 4 dp after the close button. SpaceBetween pushes
    // the two children to opposite ends.
    Row(
        modifier = modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp, top = 4.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the title all the width the button leaves free. A long title therefore
        // wraps or is cut instead of pushing the button out of the row.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleLarge,
        )
        IconButton(onClick = onClose) {
            // The content description comes from a string resource, so screen readers announce the
            // button in the app's language. A custom closeIcon keeps that same description.
            Icon(imageVector = closeIcon, contentDescription = stringResource(R.string.ly_img_editor_close))
        }
    }
}

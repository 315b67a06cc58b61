/*
 * Builds one dropdown menu entry whose label text is loaded from a string resource and whose icon
 * sits after the label.
 */
package ly.img.editor.core.ui.library.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun ClipMenuItem(
    @StringRes textResourceId: Int,
    icon: ImageVector,
    onClick: () -> Unit,
) {
    // The label is kept at least 72 dp wide, and the icon has a null content description, so
    // accessibility services announce only the label text; a click calls onClick directly.
    DropdownMenuItem(
        text = {
            Text(
                text = stringResource(textResourceId),
                modifier = Modifier.widthIn(min = 72.dp),
            )
        },
        onClick = onClick,
        trailingIcon = { Icon(imageVector = icon, contentDescription = null) },
    )
}

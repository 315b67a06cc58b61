/*
 * Draws a padded section label in the onSurfaceVariant colour, with an overload that takes a
 * string resource id.
 */
package ly.img.editor.base.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun SectionHeader(text: String) {
    Text(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
        text = text,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelLarge,
    )
}

/**
 * Resolves the resource id to text during composition and then delegates, so both overloads render
 * identically.
 */
@Composable
fun SectionHeader(@StringRes text: Int) = SectionHeader(stringResource(text))

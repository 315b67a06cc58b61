/*
 * Shows the full_name string resource full-width in the theme's error color when the constructor
 * flag is true. With a false flag the composable emits nothing.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import net.dallarex.bam.R

class NameFieldErrorText(private val nameFieldError: Boolean) {

    @Composable
    operator fun invoke() {
        // The flag is fixed at construction, so the caller must build a new instance whenever the
        // name check's result changes.
        if (nameFieldError) {
            Text(
                text = stringResource(id = R.string.full_name),
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.error
            )
        }
    }
}

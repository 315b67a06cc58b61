/*
 * Shows the invalid_email string resource as a full-width, error-colored line when the constructor
 * flag is true. When the flag is false it renders nothing.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import net.dallarex.bam.R

class EmailFieldErrorText (private val emailFieldError: Boolean){

    @Composable
    operator fun invoke() {
        // The Boolean is read on each composition but never changes for an instance, so a new
        // validity result needs a new instance.
        if (emailFieldError) {
            Text(
                text = stringResource(id = R.string.invalid_email),
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.error
            )
        }
    }
}

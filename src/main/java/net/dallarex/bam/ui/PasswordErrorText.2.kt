/*
 * Renders the password-length string resource as full-width, error-colored text while the
 * constructor flag is true, and emits nothing when it is false.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import net.dallarex.bam.R

/**
 * The flag is a plain Boolean rather than state, so the message changes only when a new instance
 * is built.
 */
class PasswordErrorText(private val passwordError: Boolean) {
    @Composable
    fun Content() {
        // Display password error text if passwordError is true
        if (passwordError) {
            Text(
                text = stringResource(id = R.string.password_length),
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.error
            )
        }
    }
}

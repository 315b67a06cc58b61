/*
 * Shows the password-length message full width in the theme's error colour while oldPasswordError
 * is true; when false nothing is emitted, so no space is reserved for it.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import net.dallarex.bam.R

@Composable
fun OldPasswordErrorText(
    oldPasswordError: Boolean
) {
    if (oldPasswordError) {
        Text(
            text = stringResource(R.string.password_length),
            modifier = Modifier
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.error
        )
    }
}

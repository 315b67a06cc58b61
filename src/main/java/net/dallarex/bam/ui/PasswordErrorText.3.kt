/*
 * Shows the password-length message across the full width in the theme's error colour while
 * passwordError is true, and emits nothing otherwise, leaving no gap in the layout.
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
fun PasswordErrorText(
    passwordError: Boolean
) {
    if (passwordError) {
        Text(
            text = stringResource(R.string.password_length),
            modifier = Modifier
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.error
        )
    }
}

/*
 * Shows the passwords-do-not-match message full width in the theme's error colour while
 * passwordMatchError is true; when false nothing is emitted and no space is reserved.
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
fun PasswordMatchErrorText(
    passwordMatchError: Boolean
) {
    if (passwordMatchError) {
        Text(
            text = stringResource(R.string.passwords_do_not_match),
            modifier = Modifier
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.error
        )
    }
}

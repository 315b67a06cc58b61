/*
 * Shows the passwords_do_not_match string resource across the full width in the theme's error
 * color, but only when the flag given to the constructor is true. Otherwise it draws nothing.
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
 * The flag is a plain Boolean fixed for each instance, so a changed result needs a new instance.
 */
class ConfirmPasswordErrorText(private val confirmPasswordError: Boolean)
{
    @Composable
    operator fun invoke() {
        if (confirmPasswordError)
            Text(
                text = stringResource(id = R.string.passwords_do_not_match),
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.error
            )
    }
}

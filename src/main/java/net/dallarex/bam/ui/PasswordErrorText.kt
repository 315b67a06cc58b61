/*
 * Displays the password_length string resource across the full width in the theme's error color,
 * but only while the flag passed at construction is true.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import net.dallarex.bam.R

class PasswordErrorText (private val passwordError:Boolean)
{
    @Composable
    operator fun invoke() {
        // With no braces, this condition governs only the Text call that follows it.
        if (passwordError)
        Text(
            text = stringResource(id = R.string.password_length),
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.error
        )
    }
}

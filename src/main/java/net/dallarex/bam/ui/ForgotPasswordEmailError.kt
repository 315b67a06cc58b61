/*
 * Shows the invalid-email message across the full width in the theme's error colour when
 * emailFieldError is true; when it is false nothing is emitted, so no space is kept for it.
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
internal fun ForgotPasswordEmailError(emailFieldError: Boolean) {
    if(emailFieldError){
        /**
         * Error Message for Email Field
         */
        Text(
            stringResource(R.string.invalid_email),
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.error
        )
    }
}

/*
 * Renders the invalid-email string resource as full-width text in the theme's error color when its
 * flag is true, and emits nothing otherwise.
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
 * The flag is a plain Boolean fixed at construction, so showing or hiding the text needs a new
 * instance.
 */
class EmailFieldErrorText(private val emailFieldError: Boolean) {
    @Composable
    fun Content() {
        if (emailFieldError) {
            Text(
                text = stringResource(id = R.string.invalid_email),
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.error
            )
        }
    }
}

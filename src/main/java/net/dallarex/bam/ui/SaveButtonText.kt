/*
 * Renders the bold Save label inside a row and greys it out unless every password check passes; it
 * only reads the three error flags and two text states the caller supplies.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import net.dallarex.bam.R
import net.dallarex.bam.ui.components.utility.dpToSp

@Composable
fun RowScope.SaveButtonText(
    passwordError: Boolean,
    oldPasswordError: Boolean,
    passwordMatchError: Boolean,
    password: MutableState<String>,
    oldPassword: MutableState<String>
) {
    val text = stringResource(id = R.string.save)
    // Active colour needs all three flags false and both new and old password non-blank; for
    // example, a valid new password with an empty old one still shows outline.
    val color =
        if (!passwordError && !oldPasswordError && !passwordMatchError && password.value.isNotBlank() && oldPassword.value.isNotBlank()) {
            MaterialTheme.colorScheme.onBackground
        } else {
            MaterialTheme.colorScheme.outline
        }

    Text(
        text = text,
        color = color,
        fontSize = 15.dp.dpToSp(),
        fontWeight = FontWeight.Bold,
    )
}

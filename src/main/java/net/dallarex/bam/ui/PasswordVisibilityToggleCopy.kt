/*
 * Each tap inverts the caller's passwordVisible flag; that state write recomposes everything
 * reading it, so the field's masking and this icon change together.
 */
package net.dallarex.bam.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun PasswordVisibilityToggleCopy(
    password: MutableState<String>,
    passwordVisible: MutableState<Boolean>
) {
    // The open eye with "Hide password" shows while the text is visible, and the crossed eye with
    // "Show password" shows while it is masked.
    val image = if (passwordVisible.value) Icons.Filled.Visibility else Icons.Filled.VisibilityOff
    val description = if (passwordVisible.value) "Hide password" else "Show password"

    // Eye icon for show/hide password
    if (password.value.isNotBlank()) {
        IconButton(onClick = { passwordVisible.value = !passwordVisible.value }) {
            Icon(imageVector = image, description)
        }
    }
}

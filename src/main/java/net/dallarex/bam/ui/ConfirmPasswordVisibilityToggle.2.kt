/*
 * Draws an eye button that inverts the caller's confirmPasswordVisible flag, so the confirm field
 * can switch between masked and plain text; it reads the password text and writes only the flag.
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
fun ConfirmPasswordVisibilityToggle(
    confirmPassword: MutableState<String>,
    confirmPasswordVisible: MutableState<Boolean>
) {
    val image = if (confirmPasswordVisible.value) Icons.Filled.Visibility else Icons.Filled.VisibilityOff
    val description = if (confirmPasswordVisible.value) "Hide password" else "Show password"

    // Eye icon for show/hide password
    if (confirmPassword.value.isNotBlank()) {
        // No button is drawn while the text is empty or whitespace only, so the flag keeps its
        // last value until something is typed.
        IconButton(onClick = { confirmPasswordVisible.value = !confirmPasswordVisible.value }) {
            Icon(imageVector = image, description)
        }
    }
}

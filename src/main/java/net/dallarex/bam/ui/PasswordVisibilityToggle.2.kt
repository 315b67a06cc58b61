/*
 * Draws an eye icon button that flips a visibility flag, with the icon and description following
 * the flag's current value. Both states come from the caller, so the click's write reaches anyone
 * else holding them.
 */
package net.dallarex.bam.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class PasswordVisibilityToggle(private val password: MutableState<String>, private val passwordVisible: MutableState<Boolean>) {

    @Composable
    fun Content() {
        val image = if (passwordVisible.value) Icons.Filled.Visibility
        else Icons.Filled.VisibilityOff

        // Please provide localized description for accessibility services
        val description = if (passwordVisible.value) "Hide password" else "Show password"

        // A blank password, such as "" or "  ", shows no toggle at all.
        if (password.value.isNotBlank()) {
            // Each click negates the flag, so two clicks restore the start.
            IconButton(onClick = { passwordVisible.value = !passwordVisible.value }) {
                Icon(imageVector = image, description)
            }
        }
    }
}

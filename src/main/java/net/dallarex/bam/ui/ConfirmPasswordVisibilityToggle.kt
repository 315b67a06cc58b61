/*
 * Draws an icon button that flips a shared visibility flag for the confirm-password field. The
 * button appears only while the held text is non-blank. Its icon and accessibility label follow
 * the current flag.
 */
package net.dallarex.bam.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Both states are owned by the caller. A flip made here is seen by every reader of
 * confirmPasswordVisible, and Compose recomposes those readers.
 */
class ConfirmPasswordVisibilityToggle(
    private val confirmPassword: MutableState<String>,
    private val confirmPasswordVisible: MutableState<Boolean>)
{
    @Composable
    operator fun invoke()
    {
        val image: ImageVector
        val description: String
        // When the text is visible, the label is "Hide password", which names what a tap will do
        // rather than the current state.
        if (confirmPasswordVisible.value) {
            image = Icons.Filled.Visibility
            description = "Hide password"
        } else {
            image = Icons.Filled.VisibilityOff
            description = "Show password"
        }
        // Text made only of whitespace, such as "  ", counts as blank, so no button is shown for
        // it.
        if (confirmPassword.value.isNotBlank())
        {
            IconButton(
                onClick = { confirmPasswordVisible.value = !confirmPasswordVisible.value }
            ) {
                Icon(imageVector = image, contentDescription = description)
            }
        }
    }
}

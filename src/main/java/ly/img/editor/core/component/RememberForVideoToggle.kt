package ly.img.editor.core.component

import androidx.compose.runtime.MutableState

// Flips the trigger state.
private suspend fun MutableState<Boolean>.rememberForVideoToggle() {
    // Each call inverts the value, so two calls restore the original state.
    value = !value
}

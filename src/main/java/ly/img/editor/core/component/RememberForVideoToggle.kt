package ly.img.editor.core.component

import androidx.compose.runtime.MutableState

// Flips the trigger state.
private suspend fun MutableState<Boolean>.rememberForVideoToggle() {
    // Each call inverts the value, so two calls restore the original state.
    value = !value
}

// Flips the trigger for each value the collected flow emits.
internal suspend fun MutableState<Boolean>.toggleRememberForVideoTrigger(unit: Unit) = rememberForVideoToggle()

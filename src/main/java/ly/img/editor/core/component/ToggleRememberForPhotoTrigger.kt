package ly.img.editor.core.component

import androidx.compose.runtime.MutableState

/**
 * Reads and writes go straight to value, so a change still reaches state readers.
 */
private var MutableState<Boolean>.rememberForPhotoTrigger: Boolean
    get() = value
    set(value) {
        this.value = value
    }

// Flips the trigger state each time it is invoked.
internal fun toggleRememberForPhotoTrigger(trigger: MutableState<Boolean>): suspend (Unit) -> Unit = {
    trigger.rememberForPhotoTrigger = !trigger.rememberForPhotoTrigger
}

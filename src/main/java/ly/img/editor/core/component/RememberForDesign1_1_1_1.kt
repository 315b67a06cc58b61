package ly.img.editor.core.component

import androidx.compose.runtime.MutableState

// Flips the trigger state on every invocation.
internal class RememberForDesign1_1_1_1(
    private val trigger: MutableState<Boolean>
) {
    /**
     * The argument is ignored; two calls restore the original value.
     */
    suspend operator fun invoke(unit: Unit): Unit {
        trigger.value = !trigger.value
    }
}

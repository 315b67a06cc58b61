/*
 * Each invocation flips the shared timeline-expanded flag, so two calls restore the original
 * value.
 */
package ly.img.editor.base.ui

import androidx.compose.runtime.MutableState

internal class ToggleTimelineExpanded(
    private val timelineExpandedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        timelineExpandedState.value = !timelineExpandedState.value
    }
}

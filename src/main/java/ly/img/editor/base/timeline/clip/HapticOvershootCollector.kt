/*
 * Turns a stream of "overshoot is zero" flags into haptic pulses on the given view.
 */
package ly.img.editor.base.timeline.clip

import android.view.HapticFeedbackConstants
import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import ly.img.editor.base.timeline.clip.trim.ClipDragType

internal class HapticOvershootCollector(
    private val clipDragType: ClipDragType?,
    private val viewForHapticFeedback: View,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // A true flag with no active drag type gives LONG_PRESS, and any false flag gives
        // CLOCK_TICK. A true flag during a drag does nothing, and clipDragType is fixed at
        // construction.
        if (clipDragType == null && value) viewForHapticFeedback.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        else if (!value) viewForHapticFeedback.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }
}

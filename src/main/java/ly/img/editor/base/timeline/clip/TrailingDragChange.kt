/*
 * Handles each trailing drag step. The width moves within its bounds, and any drag past the upper
 * bound is stored as overshoot. While overshoot is positive, the width stays frozen until dragging
 * back brings the overshoot to zero.
 */
package ly.img.editor.base.timeline.clip

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import ly.img.editor.base.timeline.clip.trim.IconStyle
import ly.img.editor.base.timeline.state.TimelineZoomState

internal class TrailingDragChange(
    private val trailingTrimHandleOvershoot: MutableState<Float>,
    private val minWidth: Float,
    private val maxWidth: Float,
    private val width: MutableState<Float>,
    private val zoomState: TimelineZoomState,
    private val clipDurationText: MutableState<String>,
    private val clip: Clip,
    private val trailingTrimIconStyle: MutableState<IconStyle>,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        val newWidth = clipWidth(width) + dragAmount
        if (trailingTrimHandleOvershoot.value == 0f) {
            setClipWidth(width, newWidth.coerceIn(minWidth, maxWidth))
            ClipViewDragHandlers.onDrag(zoomState, clipDurationText, clipWidth(width))
        }
        // Example: width 100, max 120, drag +30 gives 130, clamped to 120, so overshoot becomes
        // 30. A later drag of -10 leaves the width at 120 and cuts the overshoot to 20. At the
        // floor, negative drags are clamped to zero, so overshoot only builds past the ceiling.
        if (clipWidth(width) != newWidth) {
            trailingTrimHandleOvershoot.value = (trailingTrimHandleOvershoot.value + dragAmount).coerceAtLeast(0f)
        }
        // The icon style is recomputed on every step, based on whether the width exactly equals
        // maxWidth.
        ClipViewDragHandlers.setTrailingTrimIconStyle(
            trailingTrimIconStyle,
            ClipViewDragHandlers.determineTrailingTrimIconStyle(clip, clipWidth(width) == maxWidth),
        )
    }
}

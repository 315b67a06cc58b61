/*
 * Starts a trailing trim drag by passing ClipDragType.Trailing, together with the shared drag-type
 * and was-playing states, to the common start handler.
 */
package ly.img.editor.base.timeline.clip

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import ly.img.editor.base.timeline.clip.trim.ClipDragType
import ly.img.editor.base.timeline.state.TimelineState

internal class TrailingDragStart(
    private val timelineState: TimelineState,
    private val clipDragType: MutableState<ClipDragType?>,
    private val playerWasPlayingBeforeDragStart: MutableState<Boolean>,
) : (Offset) -> Unit {
    /**
     * The position where the drag began is ignored; only the fact that a drag started matters
     * here.
     */
    override fun invoke(offset: Offset) {
        ClipViewDragHandlers.onDragStart(
            timelineState,
            clipDragType,
            playerWasPlayingBeforeDragStart,
            ClipDragType.Trailing,
        )
    }
}

package ly.img.editor.base.timeline.clip

import androidx.compose.runtime.MutableState
import ly.img.editor.base.timeline.clip.trim.ClipDragType
import ly.img.editor.base.timeline.clip.trim.IconStyle
import ly.img.editor.base.timeline.state.TimelineState
import ly.img.editor.base.timeline.state.TimelineZoomState
import ly.img.editor.core.ui.utils.almostEquals
import ly.img.editor.core.ui.utils.formatForClip
import kotlin.time.Duration

/**
 * The width of a clip in pixels, as its drag handlers keep it.
 */
internal fun clipWidth(width: MutableState<Float>): Float = width.value

internal fun setClipWidth(width: MutableState<Float>, value: Float) {
    width.value = value
}

/**
 * What the drag gestures of a selected clip share.
 */
internal object ClipViewDragHandlers {
    /**
     * Playback is paused while dragging and resumed afterwards if it was running.
     */
    fun onDragStart(
        timelineState: TimelineState,
        clipDragType: MutableState<ClipDragType?>,
        playerWasPlayingBeforeDragStart: MutableState<Boolean>,
        type: ClipDragType,
    ) {
        clipDragType.value = type
        val playerState = timelineState.playerState
        // This is recorded before pausing, so onDragEnd resumes playback only if it was running.
        playerWasPlayingBeforeDragStart.value = playerState.isPlaying
        playerState.pause()
    }

    fun onDragEnd(
        timelineState: TimelineState,
        clipDragType: MutableState<ClipDragType?>,
        playerWasPlayingBeforeDragStart: MutableState<Boolean>,
    ) {
        clipDragType.value = null
        if (playerWasPlayingBeforeDragStart.value) {
            timelineState.playerState.play()
        }
    }

    /**
     * This converts the current width to seconds for the live duration label.
     */
    fun onDrag(
        zoomState: TimelineZoomState,
        clipDurationText: MutableState<String>,
        widthPx: Float,
    ) {
        clipDurationText.value = zoomState.toSeconds(widthPx).formatForClip()
    }

    fun setTrailingTrimIconStyle(
        trailingTrimIconStyle: MutableState<IconStyle>,
        style: IconStyle,
    ) {
        trailingTrimIconStyle.value = style
    }

    fun determineLeadingTrimIconStyle(
        clip: Clip,
        isTrimming: Boolean? = null,
    ): IconStyle {
        // Unloaded or looping clips get a neutral leading handle. Clips that
        // cannot be trimmed always show Left.
        if (!clip.hasLoaded || clip.isLooping) return IconStyle.Neutral

        if (!clip.allowsTrimming) return IconStyle.Left

        return clip.takeIf {
            // A non-null isTrimming overrides the check. Otherwise the handle is
            // Neutral only when trimOffset is about zero, meaning there is no
            // earlier footage to reveal.
            isTrimming ?: almostEquals(clip.trimOffset, Duration.ZERO)
        }?.let { IconStyle.Neutral } ?: IconStyle.Left
    }

    fun determineTrailingTrimIconStyle(
        clip: Clip,
        isTrimming: Boolean? = null,
    ): IconStyle {
        if (!clip.hasLoaded) return IconStyle.Neutral
        if (clip.isLooping) return IconStyle.Right

        if (!clip.allowsTrimming) return IconStyle.Right

        return clip.takeIf {
            // The footage left after the clip's end is footageDuration -
            // trimOffset - duration, with a missing footageDuration counted as
            // zero. For example, 10s footage, 2s trim offset and 8s duration leave
            // 0s, so the handle shows Neutral because it cannot extend further.
            isTrimming ?: almostEquals((it.footageDuration ?: Duration.ZERO) - it.trimOffset - it.duration, Duration.ZERO)
        }?.let { IconStyle.Neutral } ?: IconStyle.Right
    }
}

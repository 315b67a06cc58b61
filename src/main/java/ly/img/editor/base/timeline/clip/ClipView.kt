/*
 * Draws one timeline clip, placing and sizing it by turning its time offset and duration into
 * pixels through the zoom state, and toggles selection on tap. While the clip is selected, it adds
 * a leading trim handle, a trailing trim handle and a long-press move area between them. The
 * composable and the drag gestures share the remembered offset, duration, drag-type and wasPlaying
 * states: gestures change them while a drag is in progress, and each finished drag sends an event.
 * The remember keys reset these pixel states to the model whenever the model or the zoom level
 * changes. Pulling the trailing handle past its limit stretches the handle area with a bouncy
 * animation and triggers haptic feedback.
 */
package ly.img.editor.base.timeline.clip

import android.view.HapticFeedbackConstants
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import ly.img.editor.base.timeline.clip.trim.ClipDragType
import ly.img.editor.base.timeline.clip.trim.ClipSelectionView
import ly.img.editor.base.timeline.clip.trim.ClipTrimHandleIconView
import ly.img.editor.base.timeline.clip.trim.ClipTrimOutlineView
import ly.img.editor.base.timeline.clip.trim.IconStyle
import ly.img.editor.base.timeline.state.TimelineConfiguration
import ly.img.editor.base.timeline.state.TimelineState
import ly.img.editor.base.ui.BlockEvent
import ly.img.editor.base.ui.Event
import ly.img.editor.core.theme.LocalExtendedColorScheme
import ly.img.editor.core.ui.utils.almostEquals
import ly.img.editor.core.ui.utils.formatForClip
import ly.img.editor.core.ui.utils.toDp
import kotlin.math.absoluteValue
import kotlin.math.roundToInt
import kotlin.time.Duration

/**
 * A composable that represents a clip in the timeline.
 *
 * This includes displaying the clip content, handling user interactions like selection, trimming, and moving,
 * and managing its visual appearance based on its state.
 *
 * @param modifier Modifier to be applied to the clip view.
 * @param clip The clip data model to display.
 * @param timelineState The state of the timeline, providing zoom, total duration, and selected clip information.
 * @param onEvent Callback to handle events related to this clip (e.g., selection, trim operations).
 */
@Composable
fun ClipView(
    modifier: Modifier = Modifier,
    clip: Clip,
    timelineState: TimelineState,
    onEvent: (Event) -> Unit,
) {
    // derivedStateOf makes readers recompose only when the boolean flips, not every time any other
    // clip becomes selected.
    val isSelected by remember(clip.id) {
        derivedStateOf { timelineState.selectedClip?.id == clip.id }
    }

    // The selected clip is drawn above its neighbours, so its handles, which reach past the clip
    // bounds, are not hidden by adjacent clips.
    val clipModifier = modifier.zIndex(if (isSelected) 1f else 0f)

    Box(modifier = clipModifier) {
        val zoomState = timelineState.zoomState
        // Gestures change this local pixel offset while a drag runs. The keys throw that local
        // value away and take the model offset again once the model, the zoom level or the
        // duration changes.
        val clipOffsetState = remember(clip.timeOffset, zoomState.zoomLevel, clip.duration) {
            mutableStateOf(zoomState.toPx(clip.timeOffset))
        }
        var clipOffsetPx by clipOffsetState
        // The trailing trim gesture gets this state and changes it directly, so the width follows
        // the finger before the model updates.
        val clipDurationState = remember(clip.duration, zoomState.zoomLevel) { mutableStateOf(zoomState.toPx(clip.duration)) }
        val clipDurationPx by clipDurationState
        // Stays null while no drag runs. The outline colour, icon tint, overshoot animation and
        // haptics all read it to tell a drag from the idle state.
        val clipDragTypeState = remember { mutableStateOf<ClipDragType?>(null) }
        val clipDragType by clipDragTypeState
        // A leading trim moves the start of the clip and leaves its end where it is.
        val leadingTrimPx = if (clipDragType == ClipDragType.Leading) clipOffsetPx - zoomState.toPx(clip.timeOffset) else 0f
        // Used to find the part of the clip that runs past the end of the timeline and to place
        // the overlay at that point.
        val totalDurationPx by remember(timelineState.totalDuration, zoomState.zoomLevel) {
            mutableStateOf(zoomState.toPx(timelineState.totalDuration))
        }

        // The lambda form of offset reads clipOffsetPx during placement. The width subtracts the
        // leading trim, so if a leading drag moves the offset from 100px to 130px, the width
        // shrinks by 30px and the right edge stays put.
        BoxWithConstraints(
            modifier = Modifier
                .offset { IntOffset(clipOffsetPx.roundToInt(), 0) }
                .height(TimelineConfiguration.clipHeight)
                .width((clipDurationPx - leadingTrimPx).toDp())
                .zIndex(if (isSelected) 1f else 0f)
                .absolutePadding(right = 1.dp)
                .pointerInput(clip.id, clip.allowsSelecting) {
                    // When selecting is not allowed, no tap detector is installed at all. Keying
                    // on allowsSelecting restarts this block when the flag changes.
                    if (!clip.allowsSelecting) return@pointerInput

                    detectTapGestures(
                        onTap = {
                            onEvent(BlockEvent.OnToggleSelectBlock(clip.id))
                        },
                    )
                },
        ) {
            // Only a selected clip shows its duration text. The trailing gesture gets this state
            // so it can update the text while it trims.
            val clipDurationTextState = remember(isSelected, clip.duration) {
                mutableStateOf(if (isSelected) clip.duration.formatForClip() else "")
            }
            val clipDuration by clipDurationTextState

            val trimColor = LocalExtendedColorScheme.current.yellow.color
            val selectionColor = MaterialTheme.colorScheme.primary
            val trimIconTint = LocalExtendedColorScheme.current.yellow.onColor
            val selectionIconTint = MaterialTheme.colorScheme.onPrimary

            // The outline turns to the trim colour during any drag and uses the primary colour
            // otherwise.
            val outlineColor by remember(clipDragType) {
                mutableStateOf(if (clipDragType != null) trimColor else selectionColor)
            }
            val iconTint by remember(clipDragType) {
                mutableStateOf(if (clipDragType == null) selectionIconTint else trimIconTint)
            }

            // The outline gets the untrimmed pixel duration, not the on-screen width, so it can
            // draw beyond the visible box during a trim.
            ClipTrimOutlineView(
                clip = clip,
                zoomState = zoomState,
                dragType = clipDragType,
                selectColor = trimColor,
                clipWidthPx = clipDurationPx,
                clipHeight = maxHeight,
            )

            ClipBackgroundView(clip, timelineState, Modifier, true)

            // Part of the clip that extends beyond the total duration of the timeline
            val trimmedPx = ((clipOffsetPx + clipDurationPx) - totalDurationPx)
            // This is negative whenever the clip ends before the timeline does. Only the positive
            // case is used for the edge shape below.
            val trimmedDuration = trimmedPx.toDp()

            // The shape chooses which corners of the overflow area get rounded. Example: offset
            // 900px, duration 200px, total 1000px gives trimmedPx 100. The offset is not past
            // 1000, so the overflow starts inside the clip, and its start corners are squared off
            // and its end corners rounded. If the offset were 1100, the whole clip would lie past
            // the end and get fully rounded corners.
            val edgeShape = when {
                trimmedPx <= 0 -> null
                (clipOffsetPx > totalDurationPx) -> MaterialTheme.shapes.small
                else -> MaterialTheme.shapes.small.copy(
                    topStart = CornerSize(0.dp),
                    bottomStart = CornerSize(0.dp),
                )
            }

            ClipForegroundView(clip, isSelected, zoomState, clipDuration, trimmedDuration, edgeShape)

            if (isSelected) {
                // The selection box reaches one handle width past each side of the clip, so the
                // handles sit outside the clip content.
                val trimHandleWidth = 20.dp
                val padding = 2.dp

                // These hold raw pixel overshoot values. Only the end value is handed to a gesture
                // in this composable.
                val startTrimHandleOvershootRaw = remember { mutableStateOf(0f) }
                val endTrimHandleOvershootRaw = remember { mutableStateOf(0f) }

                // While a drag runs, the overshoot snaps so the handle follows the finger. Once
                // the drag type goes back to null, the value springs back to rest.
                val startTrimHandleOvershoot = animateOvershoot(startTrimHandleOvershootRaw, clipDragType == null)
                val endTrimHandleOvershoot = animateOvershoot(endTrimHandleOvershootRaw, clipDragType == null)

                HapticFeedbackOnOvershoot(startTrimHandleOvershootRaw, clipDragTypeState)
                HapticFeedbackOnOvershoot(endTrimHandleOvershootRaw, clipDragTypeState)

                // With no overshoot, the box is centred and reaches one handle width out on each
                // side. With end overshoot, it is anchored at the start so the extra width grows
                // to the right. With start overshoot, it is anchored at the end so the extra width
                // grows to the left.
                val startAlignment = when (startTrimHandleOvershoot.value) {
                    0f -> when (endTrimHandleOvershoot.value) {
                        0f -> Alignment.Center
                        else -> Alignment.CenterStart
                    }

                    else -> Alignment.CenterEnd
                }

                // The shift undoes the anchor chosen above. CenterStart moves left by one handle
                // width so the leading handle stays outside the clip start. CenterEnd moves right
                // by one handle width so the trailing handle stays outside the clip end.
                val offsetMultiplier = when (startTrimHandleOvershoot.value) {
                    0f -> when (endTrimHandleOvershoot.value) {
                        0f -> 0
                        else -> -1
                    }

                    else -> 1
                }

                // The overshoot in pixels is converted to dp and added to the width, so the
                // stretch widens the selection frame itself.
                Box(
                    modifier = Modifier
                        .wrapContentSize(align = startAlignment, unbounded = true)
                        .offset(x = trimHandleWidth * offsetMultiplier)
                        .size(
                            width = maxWidth + trimHandleWidth * 2f +
                                (startTrimHandleOvershoot.value + endTrimHandleOvershoot.value).toDp(),
                            height = maxHeight + padding * 2f,
                        ),
                ) {
                    ClipSelectionView(
                        modifier = Modifier.fillMaxSize(),
                        padding = trimHandleWidth,
                        color = outlineColor,
                    )

                    // A single shared state, so onDragStart and onDragEnd of every gesture in this
                    // selection box read and write the same flag.
                    val wasPlaying = remember { mutableStateOf(false) }

                    // Keyed on the clip so the icon is recomputed when the model changes.
                    val startTrimIconType by remember(clip) { mutableStateOf(ClipViewDragHandlers.determineLeadingTrimIconStyle(clip)) }
                    // The state object itself goes to the trailing gesture so it can swap the icon
                    // during a trim. The leading icon is only read.
                    val endTrimIconTypeState = remember(clip) { mutableStateOf(ClipViewDragHandlers.determineTrailingTrimIconStyle(clip)) }
                    val endTrimIconType by endTrimIconTypeState

                    // The leading gesture gets clipOffsetState. Moving the start shifts the
                    // offset, and leadingTrimPx then shrinks the width to match.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(trimHandleWidth)
                            .align(Alignment.CenterStart)
                            .pointerInput(
                                clip,
                                zoomState.zoomLevel,
                                ClipViewLeadingDragGesture(clip, timelineState, clipDragTypeState, wasPlaying, onEvent, zoomState, clipOffsetState),
                            ),
                    ) {
                        ClipTrimHandleIconView(
                            icon = startTrimIconType,
                            modifier = Modifier.align(Alignment.Center),
                            iconTint = iconTint,
                        )
                    }

                    // The horizontal padding leaves the handle areas out of this region, so a drag
                    // there moves the clip and does not trim it.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.CenterStart)
                            .padding(horizontal = trimHandleWidth)
                            .pointerInput(clip, zoomState.zoomLevel) {
                                // Moving needs a long press first. Cancelling puts the model
                                // offset back. Ending sends the new offset, converted to seconds,
                                // and leaves the local offset in place until the model offset key
                                // resets it.
                                detectDragGesturesAfterLongPress(
                                    onDragStart = {
                                        ClipViewDragHandlers.onDragStart(timelineState, clipDragTypeState, wasPlaying, ClipDragType.Move)
                                    },
                                    onDragCancel = {
                                        clipOffsetPx = zoomState.toPx(clip.timeOffset)
                                        ClipViewDragHandlers.onDragEnd(timelineState, clipDragTypeState, wasPlaying)
                                    },
                                    onDragEnd = {
                                        onEvent(
                                            BlockEvent.OnUpdateTimeOffset(
                                                clip = clip,
                                                timeOffset = zoomState.toSeconds(clipOffsetPx),
                                            ),
                                        )
                                        ClipViewDragHandlers.onDragEnd(timelineState, clipDragTypeState, wasPlaying)
                                    },
                                    onDrag = { change, dragAmount ->
                                        change.consume()
                                        clipOffsetPx += dragAmount.x
                                    },
                                )
                            },
                    )

                    // The trailing gesture gets the overshoot, duration, duration text and icon
                    // states, so a single drag updates the handle stretch, the width, the label
                    // and the icon together.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(trimHandleWidth)
                            .align(Alignment.CenterEnd)
                            .pointerInput(
                                clip,
                                zoomState.zoomLevel,
                                ClipViewTrailingDragGesture(
                                    clip,
                                    zoomState,
                                    timelineState,
                                    clipDragTypeState,
                                    wasPlaying,
                                    endTrimHandleOvershootRaw,
                                    onEvent,
                                    clipDurationState,
                                    clipDurationTextState,
                                    endTrimIconTypeState,
                                ),
                            ),
                    ) {
                        ClipTrimHandleIconView(
                            icon = endTrimIconType,
                            modifier = Modifier.align(Alignment.Center),
                            iconTint = iconTint,
                        )
                    }
                }
            }
        }

        // Covers the area from the end of the timeline onward. Clips in the background track never
        // get it.
        if (!clip.isInBackgroundTrack) {
            ClipOverlay(
                modifier = Modifier
                    .offset(x = totalDurationPx.toDp())
                    .height(TimelineConfiguration.clipHeight)
                    .fillMaxWidth()
                    .align(Alignment.TopEnd),
            )
        }
    }
}

/**
 * Every animated target is the absolute raw overshoot divided by 2.45, so 49px of raw pull becomes
 * a 20px stretch. A damping ratio of 0.35 gives a visible bounce.
 */
@Composable
private fun animateOvershoot(
    state: State<Float>,
    isAnimated: Boolean,
): State<Float> {
    val scaleFactor = 2.45f
    return animateFloatAsState(
        targetValue = state.value.absoluteValue / scaleFactor,
        animationSpec = if (isAnimated) {
            spring(
                dampingRatio = 0.35f,
                stiffness = 800f,
            )
        } else {
            snap()
        },
        label = "animatedTrimHandleOvershoot",
    )
}

@Composable
private fun HapticFeedbackOnOvershoot(
    overshootValue: State<Float>,
    clipDragType: State<ClipDragType?>,
) {
    // Haptic feedback needs a view, so it is captured here in composition and handed to the
    // collector.
    val view = LocalView.current

    // Keyed on Unit, the collection starts once and is not restarted on recomposition. Reading
    // through the State objects still gives the current overshoot and drag type each time.
    LaunchedEffect(Unit) {
        // The initial value is dropped so no feedback fires on first composition. Mapping to
        // whether the overshoot is zero and removing repeats fires once when overshoot begins and
        // once when it ends, not on every change.
        HapticOvershootMap(snapshotFlow(HapticOvershootValue(overshootValue)).drop(1))
            .distinctUntilChanged()
            .collect { HapticOvershootCollector(clipDragType.value, view).emit(it) }
    }
}

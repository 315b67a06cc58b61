/*
 * Draws the selection frame of a timeline clip with thick bars at both ends, the arrow or bar
 * inside each trim handle, and, during a trim, an outline of the full footage. Sizes arrive in dp
 * and are turned into pixels inside the draw scopes. Footage and trim times become pixels through
 * zoomState.
 */
package ly.img.editor.base.timeline.clip.trim

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ly.img.editor.base.timeline.clip.Clip
import ly.img.editor.base.timeline.state.TimelineZoomState

/**
 * The frame of a selected clip: a border in [color], thick where the trim handles sit ([padding] wide
 * at either end).
 */
@Composable
fun ClipSelectionView(
    modifier: Modifier = Modifier,
    padding: Dp,
    color: Color,
) {
    Box(
        modifier = modifier
            .drawBehind {
                // Each bar is padding wide and full height, one at x 0 and one at width minus
                // padding. The 2 dp border added after this modifier is drawn over them.
                val handle = padding.toPx()
                val corner = CornerRadius(8.dp.toPx())
                drawRoundRect(color = color, size = Size(handle, size.height), cornerRadius = corner)
                drawRoundRect(
                    color = color,
                    topLeft = Offset(size.width - handle, 0f),
                    size = Size(handle, size.height),
                    cornerRadius = corner,
                )
            }
            .border(2.dp, color, RoundedCornerShape(8.dp)),
    )
}

/**
 * The arrow of a trim handle, drawn in [iconTint]; [IconStyle.Neutral] draws a bar.
 */
@Composable
fun ClipTrimHandleIconView(
    icon: IconStyle,
    modifier: Modifier = Modifier,
    iconTint: Color,
) {
    Canvas(modifier = modifier.size(width = 8.dp, height = 16.dp)) {
        val path = Path()
        when (icon) {
            // Neutral draws one 2 dp vertical line through the center of the 8 by 16 dp canvas.
            IconStyle.Neutral -> drawLine(iconTint, Offset(size.width / 2, 0f), Offset(size.width / 2, size.height), 2.dp.toPx())
            // Left is a chevron from the top right corner to the middle of the left edge and back
            // to the bottom right, so it points left. Right mirrors it.
            IconStyle.Left -> {
                path.moveTo(size.width, 0f)
                path.lineTo(0f, size.height / 2)
                path.lineTo(size.width, size.height)
                drawPath(path, iconTint, style = Stroke(2.dp.toPx()))
            }
            IconStyle.Right -> {
                path.moveTo(0f, 0f)
                path.lineTo(size.width, size.height / 2)
                path.lineTo(0f, size.height)
                drawPath(path, iconTint, style = Stroke(2.dp.toPx()))
            }
        }
    }
}

/**
 * While a trim drags ([dragType] set), outlines the whole footage of [clip] in [selectColor] behind
 * the clip, so the user sees how far it can grow.
 */
@Composable
fun ClipTrimOutlineView(
    clip: Clip,
    zoomState: TimelineZoomState,
    dragType: ClipDragType?,
    selectColor: Color,
    clipWidthPx: Float,
    clipHeight: Dp,
) {
    // Nothing is drawn while no drag is active, or while the drag moves the clip instead of
    // trimming it.
    if (dragType == null || dragType == ClipDragType.Move) return
    // Blocks without a footage duration get no outline.
    val footage = clip.footageDuration ?: return
    val footagePx = zoomState.toPx(footage)
    // The footage begins trimOffset before the clip's start, so the outline starts that many
    // pixels left of the clip. With zero trim it starts at the clip's left edge.
    val startPx = -zoomState.toPx(clip.trimOffset)
    // The canvas is 1 dp wide, but Compose does not clip drawing to it, so the rectangle reaches
    // past it. Its width is the larger of the footage and the current clip width, so a clip
    // dragged wider than its footage is still covered.
    Canvas(modifier = Modifier.width(1.dp).height(clipHeight)) {
        drawRoundRect(
            color = selectColor.copy(alpha = 0.3f),
            topLeft = Offset(startPx, 0f),
            size = Size(maxOf(footagePx, clipWidthPx), size.height),
            cornerRadius = CornerRadius(8.dp.toPx()),
            style = Stroke(1.dp.toPx()),
        )
    }
}

/**
 * The shape of the clips.
 */
internal val clipShape
    @Composable get() = MaterialTheme.shapes.small

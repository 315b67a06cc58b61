/*
 * Measures the menu with the incoming constraints and places it next to the selected block.
 * Horizontally it is centred on the block and clamped between the paddings. Vertically it goes
 * above the block when that clears the top canvas inset, below the block when that fits above the
 * bottom inset, and otherwise just inside the block's top edge. The block rect values are treated
 * as dp and converted to pixels. A nonzero dy is added only where its sign matches the chosen
 * side.
 */
package ly.img.editor.core.component

import android.graphics.RectF
import androidx.compose.runtime.State
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ly.img.editor.core.state.EditorState

class CanvasMenuCompanionDefaultDecoration1(
    private val verticalPadding: Dp,
    private val horizontalPadding: Dp,
    private val selectedBlockRect: RectF,
    private val dy: Int,
    private val editorState: State<EditorState>,
) {
    operator fun invoke(
        scope: MeasureScope,
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        val placeable = measurable.measure(constraints)
        val width = placeable.width
        val height = placeable.height

        return scope.layout(width, height) {
            // With zero constraints the placeable is never placed, so nothing of the menu is
            // drawn.
            if (constraints.isZero) return@layout

            with(scope) {
                val horizontalPaddingPx = horizontalPadding.roundToPx().toInt()
                val verticalPaddingPx = verticalPadding.roundToPx().toInt()
                // The rect's coordinates are read as dp values, so they are converted to pixels in
                // the same way as the paddings.
                val centerX = selectedBlockRect.centerX().dp.roundToPx().toInt()
                val menuHorizontalCenter = centerX - width / 2
                val minX = constraints.minWidth + horizontalPaddingPx
                val maxX = constraints.maxWidth - width - horizontalPaddingPx
                // Example: minWidth 0, maxWidth 1000, width 300 and padding 16 give minX 16 and
                // maxX 684. A block centred at 100 px gives 100 - 150 = -50, which is clamped to
                // 16. A menu wider than the space makes minX exceed maxX, so it falls back to the
                // left padding.
                val x = if (minX > maxX) {
                    horizontalPaddingPx
                } else {
                    menuHorizontalCenter.coerceIn(minX, maxX)
                }

                val centerY = selectedBlockRect.centerY()
                val blockHalfHeight = selectedBlockRect.height() / 2
                val canvasInsets = editorState.value.canvasInsets

                val minY = constraints.minHeight + canvasInsets.top.dp.roundToPx().toInt()

                val menuY = centerY - blockHalfHeight
                // A negative dy lifts the menu further up, while a positive dy is ignored here.
                val yTop =
                    menuY.dp.roundToPx().toInt() - height - verticalPaddingPx + if (dy < 0) dy else 0
                // Prefer above the block, then below it, then inside its top edge
                val y = if (yTop > minY) {
                    // Above is chosen only when yTop is strictly below the top inset boundary.
                    yTop
                } else {
                    val bottomSpace =
                        constraints.maxHeight - canvasInsets.bottom.dp.roundToPx().toInt()
                    val yBottom = (centerY + blockHalfHeight).dp.roundToPx().toInt() +
                            verticalPaddingPx + if (dy > 0) dy else 0
                    // Horizontal padding serves as the bottom margin in this fit check.
                    if (yBottom + height + horizontalPaddingPx > bottomSpace) {
                        // The fallback overlaps the block's top edge, shifted up by dy only when
                        // dy is negative.
                        menuY.dp.roundToPx().toInt() + horizontalPaddingPx + if (dy >= 0) 0 else dy
                    } else {
                        yBottom
                    }
                }

                placeable.place(x, y)
            }
        }
    }
}

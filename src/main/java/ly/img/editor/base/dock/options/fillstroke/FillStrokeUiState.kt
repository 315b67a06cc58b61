package ly.img.editor.base.dock.options.fillstroke

import androidx.compose.ui.graphics.Color
import ly.img.editor.base.dock.BottomSheetContent
import ly.img.editor.base.engine.toComposeColor
import ly.img.editor.core.sheet.SheetType
import ly.img.editor.core.ui.engine.getFillType
import ly.img.engine.DesignBlock
import ly.img.engine.Engine
import ly.img.engine.FillType

/**
 * The state of the fill and stroke sheet. The fill part shows when the block has a solid fill that
 * may change ([showFill]), the stroke part when it may change its stroke ([showStroke]).
 */
data class FillStrokeUiState(
    val showFill: Boolean,
    val isFillEnabled: Boolean,
    val fillColor: Color,
    val showStroke: Boolean,
    val isStrokeEnabled: Boolean,
    val strokeColor: Color,
    val strokeWidth: Float,
) {
    companion object {
        fun create(designBlock: DesignBlock, engine: Engine): FillStrokeUiState {
            val block = engine.block
            val showFill = block.getFillType(designBlock) == FillType.Color &&
                block.isAllowedByScope(designBlock, "fill/change")
            val showStroke = block.supportsStroke(designBlock) && block.isAllowedByScope(designBlock, "stroke/change")
            return FillStrokeUiState(
                showFill = showFill,
                isFillEnabled = showFill && block.isFillEnabled(designBlock),
                fillColor = if (showFill) {
                    block.getColor(block.getFill(designBlock), "fill/color/value").toComposeColor()
                } else {
                    Color.Transparent
                },
                showStroke = showStroke,
                isStrokeEnabled = showStroke && block.isStrokeEnabled(designBlock),
                strokeColor = if (showStroke) block.getStrokeColor(designBlock).toComposeColor() else Color.Transparent,
                strokeWidth = if (showStroke) block.getStrokeWidth(designBlock) else 0f,
            )
        }
    }
}

/**
 * Pairs the sheet type with the FillStrokeUiState that FillStrokeSheet takes.
 */
class FillStrokeBottomSheetContent(
    override val type: SheetType,
    val uiState: FillStrokeUiState,
) : BottomSheetContent

package ly.img.editor.core.component

import androidx.compose.ui.graphics.Color
import ly.img.editor.core.component.data.EditorIcon
import ly.img.editor.core.ui.engine.getFillType
import ly.img.engine.DesignBlock
import ly.img.engine.Engine
import ly.img.engine.FillType
import ly.img.engine.RGBAColor

/**
 * The icon of the fill and stroke button for [designBlock]: its solid or gradient fill colors while it
 * may change its fill, and its stroke color while it may change its stroke.
 */
internal fun getFillStrokeButtonIcon(
    engine: Engine,
    designBlock: DesignBlock,
): EditorIcon.FillStroke {
    val block = engine.block
    val fillType = block.getFillType(designBlock)
    val showFill = fillType != null && fillType != FillType.Image && fillType != FillType.Video &&
        fillType != FillType.PixelStream && block.isAllowedByScope(designBlock, "fill/change")
    val showStroke = block.supportsStroke(designBlock) && block.isAllowedByScope(designBlock, "stroke/change")
    val fillColors = if (showFill && block.isFillEnabled(designBlock)) {
        val fill = block.getFill(designBlock)
        when (fillType) {
            FillType.Color -> listOf(block.getColor(fill, "fill/color/value").toComposeColor())
            else -> block.getGradientColorStops(fill, "fill/gradient/colors").map { it.color.toComposeColor() }
        }
    } else {
        emptyList()
    }
    val strokeColor = if (showStroke && block.isStrokeEnabled(designBlock)) block.getStrokeColor(designBlock).toComposeColor() else null
    return EditorIcon.FillStroke(
        showFill = showFill,
        showStroke = showStroke,
        fillColors = fillColors,
        strokeColor = strokeColor,
    )
}

/**
 * The color as Compose draws it; colors of other models than RGBA are drawn black.
 */
private fun ly.img.engine.Color.toComposeColor(): Color =
    (this as? RGBAColor)?.let { Color(it.r, it.g, it.b, it.a) } ?: Color.Black

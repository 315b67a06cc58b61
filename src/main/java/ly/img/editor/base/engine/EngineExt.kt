package ly.img.editor.base.engine

import androidx.compose.ui.graphics.Color
import ly.img.editor.core.ui.engine.getFillType
import ly.img.engine.BlockApi
import ly.img.engine.DesignBlock
import ly.img.engine.Engine
import ly.img.engine.FillType
import ly.img.engine.RGBAColor

/**
 * The siblings of [designBlock] in the order of their parent, the block among them.
 */
private fun Engine.siblings(designBlock: DesignBlock): List<DesignBlock> =
    block.getParent(designBlock)?.let { block.getChildren(it) } ?: emptyList()

/**
 * Whether [designBlock] may move and lies under another of its siblings.
 */
fun Engine.canBringForward(designBlock: DesignBlock): Boolean =
    isMoveAllowed(designBlock) && siblings(designBlock).let { it.isNotEmpty() && it.last() != designBlock }

/**
 * Whether [designBlock] may move and lies over another of its siblings.
 */
fun Engine.canSendBackward(designBlock: DesignBlock): Boolean =
    isMoveAllowed(designBlock) && siblings(designBlock).let { it.isNotEmpty() && it.first() != designBlock }

fun Engine.isMoveAllowed(designBlock: DesignBlock): Boolean = block.isAllowedByScope(designBlock, "layer/move")

fun Engine.isDuplicateAllowed(designBlock: DesignBlock): Boolean = block.isAllowedByScope(designBlock, "lifecycle/duplicate")

fun Engine.isDeleteAllowed(designBlock: DesignBlock): Boolean = block.isAllowedByScope(designBlock, "lifecycle/destroy")

/**
 * The color of [designBlock]'s solid fill, null when it has no enabled fill of one color.
 */
fun Engine.getFillColor(designBlock: DesignBlock): Color? {
    if (block.getFillType(designBlock) != FillType.Color || !block.isFillEnabled(designBlock)) return null
    return block.getColor(block.getFill(designBlock), "fill/color/value").toComposeColor()
}

/**
 * The ratio of [designBlock]'s width to its height; 1 for a block without a height.
 */
fun BlockApi.getAspectRatio(designBlock: DesignBlock): Float {
    val height = getFrameHeight(designBlock)
    return if (height > 0f) getFrameWidth(designBlock) / height else 1f
}

/**
 * The color as Compose draws it. Colors of other models than RGBA (CMYK, spot colors) are drawn black.
 */
fun ly.img.engine.Color.toComposeColor(): Color = (this as? RGBAColor)?.let { Color(it.r, it.g, it.b, it.a) } ?: Color.Black

/**
 * The color as the engine takes it.
 */
fun Color.toEngineColor(): RGBAColor = RGBAColor(red, green, blue, alpha)

package ly.img.editor.postcard.bottomsheet.size

import androidx.compose.ui.graphics.vector.ImageVector
import ly.img.editor.core.component.data.unsafeLazy
import ly.img.editor.core.iconpack.placeholderIcon
import ly.img.engine.DesignBlock
import ly.img.engine.Engine

/**
 * The sizes of the postcard's message: the font size of its text and the icon that shows it.
 */
enum class MessageSize(
    val fontSize: Float,
    private val sides: Int,
) {
    SMALL(14f, 3),
    MEDIUM(18f, 4),
    LARGE(22f, 6),
    ;

    /**
     * A placeholder icon, one shape for each size.
     */
    val circledIcon: ImageVector by unsafeLazy { placeholderIcon("messageSize$name", sides) }

    companion object {
        /**
         * The size nearest to the font size of [designBlock]'s text.
         */
        fun get(
            engine: Engine,
            designBlock: DesignBlock,
        ): MessageSize {
            val fontSize = engine.block.getTextFontSizes(designBlock).firstOrNull() ?: return MEDIUM
            return entries.minBy { kotlin.math.abs(it.fontSize - fontSize) }
        }
    }
}

package ly.img.editor.postcard.util

import ly.img.editor.core.ui.engine.getFillType
import ly.img.engine.DesignBlock
import ly.img.engine.Engine
import ly.img.engine.FillType

/**
 * The colours of a page's template: one for each name of its blocks with a solid fill (the first
 * block of a name gives its colour), in the order of the blocks; the message is not one of them.
 */
data class SelectionColors(
    val colors: List<NamedColor>,
) {
    companion object {
        /**
         * The colours of [page], null when none of its blocks has a named colour.
         */
        fun get(
            engine: Engine,
            page: DesignBlock,
        ): SelectionColors? {
            val block = engine.block
            val pinned = getPinnedBlock(engine)
            val colors = LinkedHashMap<String, NamedColor>()
            fun visit(designBlock: DesignBlock) {
                val name = block.getName(designBlock)
                if (designBlock != pinned && name.isNotEmpty() && name !in colors && block.supportsFill(designBlock) &&
                    block.isFillEnabled(designBlock) && block.getFillType(designBlock) == FillType.Color
                ) {
                    colors[name] = NamedColor(name, block.getColor(block.getFill(designBlock), "fill/color/value"))
                }
                block.getChildren(designBlock).forEach(::visit)
            }
            block.getChildren(page).forEach(::visit)
            return colors.values.toList().takeIf { it.isNotEmpty() }?.let(::SelectionColors)
        }
    }
}

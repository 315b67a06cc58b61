package ly.img.editor.core.component.data

import ly.img.editor.core.ui.engine.getFillType
import ly.img.engine.DesignBlock
import ly.img.engine.DesignBlockType
import ly.img.engine.Engine
import ly.img.engine.FillType

/**
 * The selected design block, as the inspector bar and canvas menu see it.
 *
 * @property designBlock the selected block.
 * @property parentDesignBlock its parent, if any.
 * @property type its type.
 * @property fillType the type of its fill, null when it has none.
 * @property kind its kind.
 */
data class Selection(
    val designBlock: DesignBlock,
    val parentDesignBlock: DesignBlock?,
    val type: DesignBlockType,
    val fillType: FillType?,
    val kind: String,
) {
    /**
     * Whether the block is no kind of sticker.
     */
    fun isNotAnyKindOfSticker(): Boolean = kind != "sticker" && kind != "animatedSticker"

    companion object {
        /**
         * Reads the selection of [designBlock] from [engine].
         */
        fun getDefault(
            engine: Engine,
            designBlock: DesignBlock,
        ): Selection = Selection(
            designBlock = designBlock,
            parentDesignBlock = engine.block.getParent(designBlock),
            type = DesignBlockType.get(engine.block.getType(designBlock)),
            fillType = engine.block.getFillType(designBlock),
            kind = engine.block.getKind(designBlock),
        )
    }
}

/*
 * Maps an engine design block to the editor's own block category. The engine supplies the design
 * type, and for graphic blocks also the fill type and the kind. The result is paired with the
 * block handle in Block.
 */
package ly.img.editor.base.ui

import ly.img.editor.core.ui.engine.BlockKind
import ly.img.editor.core.ui.engine.BlockType
import ly.img.editor.core.ui.engine.getFillType
import ly.img.editor.core.ui.engine.getKindEnum
import ly.img.engine.DesignBlock
import ly.img.engine.DesignBlockType
import ly.img.engine.Engine
import ly.img.engine.FillType

internal data class Block(val designBlock: DesignBlock, val type: BlockType)

/** Get block type from [DesignBlock] by querying engine features. */
internal fun createBlock(designBlock: DesignBlock, engine: Engine): Block {
    val blockKind = engine.block.getType(designBlock)

    /**
     * Any design type not matched below, including a null lookup result, throws
     * UnsupportedOperationException, so callers must pass only text, graphic, group, page or audio
     * blocks.
     */
    val type = when (DesignBlockType.getOrNull(blockKind)) {
        DesignBlockType.Text -> BlockType.Text
        DesignBlockType.Graphic -> {
            val fillType = engine.block.getFillType(designBlock)
            when (fillType) {
                // An image-filled graphic becomes a Sticker only when its kind is Sticker; every
                // other kind becomes Image.
                FillType.Image -> when (engine.block.getKindEnum(designBlock)) {
                    BlockKind.Sticker -> BlockType.Sticker
                    else -> BlockType.Image
                }

                // Video fills map to Video, and any other fill, such as a colour, falls through to
                // Shape.
                FillType.Video -> BlockType.Video
                else -> BlockType.Shape
            }
        }

        DesignBlockType.Group -> BlockType.Group
        DesignBlockType.Page -> BlockType.Page
        DesignBlockType.Audio -> BlockType.Audio
        else -> throw UnsupportedOperationException()
    }

    return Block(designBlock = designBlock, type = type)
}

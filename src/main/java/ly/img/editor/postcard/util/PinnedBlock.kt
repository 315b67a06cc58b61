package ly.img.editor.postcard.util

import ly.img.engine.DesignBlock
import ly.img.engine.DesignBlockType
import ly.img.engine.Engine

/**
 * The message of the postcard: the text block that is pinned over the others (always on top), or
 * null when the scene has none.
 */
fun getPinnedBlock(engine: Engine): DesignBlock? =
    engine.block.findByType(DesignBlockType.Text).firstOrNull { engine.block.isAlwaysOnTop(it) }

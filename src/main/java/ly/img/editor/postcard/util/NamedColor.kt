package ly.img.editor.postcard.util

import ly.img.engine.Color

/**
 * A colour of the template, under the name of the blocks that share it.
 */
data class NamedColor(
    val name: String,
    val color: Color,
)

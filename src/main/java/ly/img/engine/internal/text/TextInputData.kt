package ly.img.engine.internal.text

import android.graphics.RectF

/**
 * The text being edited in the engine, as the engine pushes it: the text, the selection and its
 * bounds on screen (null when not known).
 */
data class TextInputData(
    val text: String,
    val selectionStart: Int,
    val selectionEnd: Int,
    val selectionRect: RectF? = null,
    val forceHideActionMode: Boolean = false,
)

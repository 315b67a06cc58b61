/*
 * Exposes a State as a function, so each call reads the current value.
 */
package ly.img.editor.base.timeline.clip

import androidx.compose.runtime.State

internal class HapticOvershootValue(
    private val overshootValue: State<Float>,
) : () -> Float {
    override fun invoke(): Float = overshootValue.value
}

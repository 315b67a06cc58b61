/*
 * Forwards true downstream when an overshoot value is exactly 0f, and false otherwise.
 */
package ly.img.editor.base.timeline.clip

import kotlinx.coroutines.flow.FlowCollector

internal class HapticOvershootMapCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Float> {
    override suspend fun emit(value: Float) = downstream.emit(value == 0f)
}

package ly.img.editor.base.timeline.clip

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each upstream overshoot value to whether it is zero.
 */
internal class HapticOvershootMap(
    private val upstream: Flow<Float>,
) : Flow<Boolean> {
    /**
     * Every upstream value is forwarded without dropping repeats, and each collect starts a new
     * upstream collection.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        upstream.collect(HapticOvershootMapCollector(collector))
}

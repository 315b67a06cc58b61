/*
 * Wraps a design block event stream so each batch reaches the downstream collector only while the
 * given block is still selected, checked per batch as it arrives.
 */
package ly.img.editor.core.component

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ly.img.editor.core.EditorScope
import ly.img.engine.DesignBlockEvent

internal class InspectorBarEventFilter(
    private val flow: Flow<List<DesignBlockEvent>>,
    private val selectedDesignBlock: Int,
    private val editorScope: EditorScope,
) : Flow<List<DesignBlockEvent>> {
    override suspend fun collect(collector: FlowCollector<List<DesignBlockEvent>>) {
        flow.collect(InspectorBarEventFilterCollector(collector, selectedDesignBlock, editorScope))
    }
}

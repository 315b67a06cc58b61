/*
 * Wraps a Unit flow so that collecting it passes values through only while the model's scene is
 * loaded.
 */
package ly.img.editor.base.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveSelectedBlockFlow(
    private val flow: Flow<Unit>,
    private val model: EditorUiViewModel,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        return flow.collect(ObserveSelectedBlockCollector(collector, model))
    }
}

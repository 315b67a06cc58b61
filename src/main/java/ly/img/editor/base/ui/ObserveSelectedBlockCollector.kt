/*
 * Gates a Unit flow on the model's scene-loaded state.
 */
package ly.img.editor.base.ui

import kotlinx.coroutines.flow.FlowCollector

internal class ObserveSelectedBlockCollector(
    private val collector: FlowCollector<Unit>,
    private val model: EditorUiViewModel,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Emissions that arrive before the scene loads are dropped, not buffered.
        if (model._isSceneLoaded.value) collector.emit(value)
    }
}

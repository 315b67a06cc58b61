package ly.img.editor.core.component

import kotlinx.coroutines.flow.FlowCollector
import ly.img.editor.core.EditorScope

internal class InspectorBarEventFilterCollector<T>(
    private val collector: FlowCollector<T>,
    private val selectedDesignBlock: Int,
    private val editorScope: EditorScope,
) : FlowCollector<T> {
    // Forwards a value only while the block is still the selected one.
    override suspend fun emit(value: T) {
        // The selection is re-read on each event, so events after a deselection or a switch are
        // silently dropped.
        if (selectedDesignBlock == InspectorBar.getSelectedDesignBlock(editorScope)) {
            collector.emit(value)
        }
    }
}

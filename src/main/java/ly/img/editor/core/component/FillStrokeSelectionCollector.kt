package ly.img.editor.core.component

import kotlinx.coroutines.flow.FlowCollector
import ly.img.editor.core.component.data.Selection

/**
 * Passes an emission on only while the block of [selection] is the first selected block.
 */
class FillStrokeSelectionCollector<T>(
    private val collector: FlowCollector<T>,
    private val selection: Selection,
    private val scope: InspectorBar.Scope
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val localDesignBlock = selection.designBlock
        // The engine selection is re-read on every emission, so values for a block that is no
        // longer first are dropped.
        val firstSelectedDesignBlock = scope.run { editorContext }
            .engine.block.findAllSelected().firstOrNull()
        // An empty selection drops the value.
        if (firstSelectedDesignBlock != null && localDesignBlock == firstSelectedDesignBlock) {
            collector.emit(value)
        }
    }
}

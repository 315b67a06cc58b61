package ly.img.editor.core.component

import kotlinx.coroutines.flow.FlowCollector
import ly.img.editor.core.component.data.Selection

/**
 * Replaces every emission with the current fill/stroke icon of the block of [selection].
 */
class FillStrokeIconCollector<T>(
    private val collector: FlowCollector<Any?>,
    private val scope: InspectorBar.Scope,
    private val selection: Selection
) : FlowCollector<T> {
    /**
     * The incoming value is ignored and only its arrival matters; the icon is recomputed from the
     * engine each time.
     */
    override suspend fun emit(value: T) {
        collector.emit(
            getFillStrokeButtonIcon(
                engine = scope.run { editorContext.engine },
                designBlock = selection.designBlock
            )
        )
    }
}

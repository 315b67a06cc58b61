package ly.img.editor.core.component

import kotlinx.coroutines.flow.FlowCollector
import ly.img.editor.core.EditorScope

// Maps every page list update to the index of the current page.
class PostcardPageIndexCollector<T>(
    private val collector: FlowCollector<Int>,
    private val scope: EditorScope
) : FlowCollector<List<*>> {
    /**
     * The emitted list itself is ignored; the index comes from the engine's page list, and is -1
     * when the current page is not in it.
     */
    override suspend fun emit(value: List<*>) {
        val currentPageId = scope.run { editorContext.engine.scene.currentPage }
        collector.emit(scope.run { editorContext.engine.scene.pages }.indexOf(currentPageId))
    }
}

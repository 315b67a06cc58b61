/*
 * Emits the selected design block's id, then the same id again for each event batch about it while
 * it stays selected; emits a single null if nothing is selected.
 */
package ly.img.editor.core.component

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import ly.img.editor.core.EditorScope

internal suspend fun FlowCollector<Int?>.inspectorBarDefaultSelection(editorScope: EditorScope) {
    val selectedDesignBlock: Int? = InspectorBar.getSelectedDesignBlock(editorScope)
    val flow = if (selectedDesignBlock != null) {
        // Follows the events of the selected block as long as it stays selected.
        InspectorBarEventFilter(
            with(editorScope) { editorContext.engine.event.subscribe(listOf(selectedDesignBlock)) },
            selectedDesignBlock,
            editorScope,
        ).map {
            selectedDesignBlock
        }.onStart {
            // Emits the id up front, so collectors get a value before any event arrives.
            emit(selectedDesignBlock)
        }
    } else {
        flowOf(null)
    }
    emitAll(flow)
}

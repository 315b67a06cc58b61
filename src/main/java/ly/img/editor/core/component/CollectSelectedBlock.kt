/*
 * Feeds a collector the id of the selected block, or null when that block is hidden or nothing is
 * selected. The last block from findAllSelected is read once, then re-emitted on engine events for
 * it and its parent, on camera events, and on edit mode changes. Updates stop once the block is no
 * longer valid. Because the selection is captured at call time, a different selection needs a new
 * collection.
 */
package ly.img.editor.core.component

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import ly.img.editor.core.EditorScope

internal suspend fun FlowCollector<Int?>.collectSelectedBlock(
    editorScope: EditorScope,
    camera: Int,
) = with(editorScope) {
    emitAll(
        editorContext.engine.block.findAllSelected().lastOrNull().let { selectedDesignBlock ->
            if (selectedDesignBlock != null) {
                val parentDesignBlock =
                    editorContext.engine.block.getParent(selectedDesignBlock)
                // listOfNotNull drops a missing parent, so only the block itself is watched in
                // that case.
                val blocksToMonitor =
                    listOfNotNull(parentDesignBlock, selectedDesignBlock)

                merge(
                    editorContext.engine.event.subscribe(blocksToMonitor),
                    // Camera changes move the block on screen
                    editorContext.engine.event.subscribe(listOf(camera)),
                    editorContext.engine.editor.onStateChanged()
                        .map { editorContext.engine.editor.getEditMode() }
                        .distinctUntilChanged(),
                )
                    .filter { editorContext.engine.block.isValid(selectedDesignBlock) }
                    .map {
                        selectedDesignBlock.takeIf { editorContext.engine.block.isVisible(it) }
                    }
                    .onStart {
                        // Emitting before any event arrives gives collectors the current
                        // visibility immediately.
                        emit(
                            selectedDesignBlock.takeIf { editorContext.engine.block.isVisible(it) },
                        )
                    }
            } else {
                // With no selection, a single null is emitted and the flow completes.
                flowOf(null)
            }
        },
    )
}

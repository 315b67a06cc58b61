package ly.img.editor.core.component

import kotlinx.coroutines.flow.FlowCollector

import ly.img.editor.core.EditorScope
import ly.img.editor.core.component.data.Selection

/**
 * Default provider for [Selection] to the inspector at the [scope]
 */
@PublishedApi
internal suspend fun FlowCollector<Selection>.defaultScopeSelection(
    scope: EditorScope,
    selectedDesignBlock: Int,
) {
    // Emits exactly one value, computed at collection time; later selection changes are not
    // followed.
    emit(scope.run { Selection.getDefault(editorContext.engine, selectedDesignBlock) })
}

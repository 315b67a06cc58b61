package ly.img.editor.core.component

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import ly.img.editor.core.EditorScope
import ly.img.editor.core.component.data.Selection

/**
 * A mapping fun that maps every emitted list to the default selection of [selectedDesignBlock].
 */
@PublishedApi
internal fun Flow<List<*>>.toDefaultSelections(
    scope: EditorScope,
    selectedDesignBlock: Int,
): Flow<Selection> = map { scope.run { Selection.getDefault(editorContext.engine, selectedDesignBlock) } }

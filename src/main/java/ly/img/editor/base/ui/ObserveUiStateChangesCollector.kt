/*
 * Rebuilds the UI state from the model on every emission. It copies the view mode, selection,
 * keyboard visibility, timeline state and page count into the current state and keeps its other
 * fields.
 */
package ly.img.editor.base.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import ly.img.editor.core.state.EditorState
import ly.img.editor.core.state.EditorViewMode

internal class ObserveUiStateChangesCollector(
    private val model: EditorUiViewModel,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Pages are read from the engine only once the scene is loaded; before that the count is
        // 0.
        val pagesCount = if (model._isSceneLoaded.value) model.engine.scene.getPages().size else 0
        val editState = model.publicState.value as EditorState
        model._uiState.update { current ->
            current.copy(
                isPreviewMode = editState.viewMode is EditorViewMode.Preview,
                isEditMode = editState.viewMode is EditorViewMode.Edit,
                selectedBlock = model.selectedBlock.value,
                isKeyboardShowing = model.isKeyboardShowing.value,
                timelineState = model.timelineState,
                pagesCount = pagesCount,
                isAnyPageLoading = !model._isSceneLoaded.value,
            )
        }
    }
}

/*
 * Acts as the Scaffold body. It stores the padding it receives in shared state, then lays out the
 * editor box content inside BoxWithConstraints, passing that padding and every constructor
 * dependency through unchanged.
 */
package ly.img.editor.base.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import ly.img.editor.core.EditorContext
import ly.img.editor.core.EditorScope
import ly.img.editor.core.engine.EngineRenderTarget

/**
 * Holds the body's dependencies so the body can be called like a composable that takes padding.
 */
internal class EditorUiPaddingContent(
    private val contentPadding: MutableState<PaddingValues>,
    private val editorContext: EditorContext,
    private val viewModel: EditorUiViewModel,
    private val uiState: EditorUiViewState,
    private val renderTarget: EngineRenderTarget,
    private val oneDpInPx: Float,
    private val hideTimeline: MutableState<Boolean>,
    private val timelineExpanded: MutableState<Boolean>,
    private val canvasOverlay: @Composable (BoxScope.(PaddingValues) -> Unit),
    private val editorScope: EditorScope,
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // This assignment runs on each composition, so whatever reads contentPadding sees the
        // Scaffold's latest padding.
        contentPadding.value = paddingValues
        BoxWithConstraints {
            // Each constructor value goes through as is, with the Scaffold padding passed ahead of
            // editorScope.
            EditorUiBoxContent(
                editorContext,
                viewModel,
                uiState,
                renderTarget,
                oneDpInPx,
                hideTimeline,
                timelineExpanded,
                canvasOverlay,
                paddingValues,
                editorScope,
            )
        }
    }
}

/*
 * Builds the editor's Material3 Scaffold with a top bar, a snackbar host and a body. The Scaffold
 * works out the body padding from its slots and hands it to EditorUiPaddingContent. That body
 * records the padding in contentPadding and renders the box content. The constructor holds all
 * values the top bar, snackbar host and body need, and invoke must be called from a composable.
 */
package ly.img.editor.base.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import ly.img.editor.core.EditorContext
import ly.img.editor.core.EditorScope
import ly.img.editor.core.engine.EngineRenderTarget

internal class EditorUiScaffoldContent(
    private val uiState: EditorUiViewState,
    private val editorContext: EditorContext,
    private val editorScope: EditorScope,
    private val snackbarHostState: SnackbarHostState,
    private val contentPadding: MutableState<PaddingValues>,
    private val viewModel: EditorUiViewModel,
    private val renderTarget: EngineRenderTarget,
    private val oneDpInPx: Float,
    private val hideTimeline: MutableState<Boolean>,
    private val timelineExpanded: MutableState<Boolean>,
    private val canvasOverlay: @Composable (BoxScope.(PaddingValues) -> Unit),
) {
    @Composable
    operator fun invoke() {
        // navigationBarsPadding keeps the whole Scaffold above the system navigation bar. A new
        // EditorUiPaddingContent is built on each composition of the body and invoked at once with
        // the Scaffold's padding.
        Scaffold(
            modifier = Modifier.navigationBarsPadding(),
            topBar = { EditorUiTopBar(uiState, editorContext, editorScope) },
            snackbarHost = { EditorUiSnackbarHost(snackbarHostState) },
        ) { paddingValues ->
            EditorUiPaddingContent(
                contentPadding,
                editorContext,
                viewModel,
                uiState,
                renderTarget,
                oneDpInPx,
                hideTimeline,
                timelineExpanded,
                canvasOverlay,
                editorScope,
            )(paddingValues)
        }
    }
}

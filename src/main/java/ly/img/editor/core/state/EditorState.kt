package ly.img.editor.core.state

import androidx.compose.ui.geometry.Rect

/**
 * The state of the editor that components read.
 *
 * @property viewMode the mode the editor shows its content in.
 * @property canvasInsets the insets of the canvas in dp, taken by the editor's bars and sheets.
 */
data class EditorState(
    val viewMode: EditorViewMode = EditorViewMode.Edit(),
    val canvasInsets: Rect = Rect.Zero,
)

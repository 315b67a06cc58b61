/*
 * Shows the fill and stroke icon held by the button scope's editor context.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.ui.EditorIcon

/**
 * The receiver must be a FillStrokeButtonScope, since any other ButtonScope makes the cast throw
 * ClassCastException.
 */
val `lambda-13`: @Composable InspectorBar.ButtonScope.() -> Unit = {
    (this as InspectorBar.FillStrokeButtonScope).apply {
        EditorIcon(editorContext.fillStrokeIcon)
    }
}

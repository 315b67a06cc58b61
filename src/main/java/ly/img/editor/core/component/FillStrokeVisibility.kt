/*
 * Shows the fill/stroke button only for non-sticker selections whose fillStrokeIcon shows a fill
 * or a stroke, remembering the result per scope.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal val FillStrokeVisibility: @Composable InspectorBar.ButtonScope.() -> Boolean = {
    remember(this) {
        val fillStrokeButtonIcon = (this as InspectorBar.FillStrokeButtonScope).run { editorContext.fillStrokeIcon }
        editorContext.selection.isNotAnyKindOfSticker() &&
                (fillStrokeButtonIcon.showFill || fillStrokeButtonIcon.showStroke)
    }
}

/*
 * Chooses the fill/stroke button's label from the scope's fillStrokeIcon flags; the resource id is
 * remembered per scope, and the text is resolved on each composition.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R

internal val FillStrokeLabel: @Composable InspectorBar.ButtonScope.() -> String = {

    val stringId = remember(this) {
        with(this as InspectorBar.FillStrokeButtonScope) {
            val fillStrokeButtonIcon = editorContext.fillStrokeIcon

            // Both showFill and showStroke true gives the combined label, only showFill gives the
            // fill label, and anything else, including both false, gives the stroke label.
            when {
                fillStrokeButtonIcon.showFill && fillStrokeButtonIcon.showStroke -> {
                    R.string.ly_img_editor_fill_and_stroke
                }

                fillStrokeButtonIcon.showFill ->
                    R.string.ly_img_editor_fill

                else ->
                    R.string.ly_img_editor_stroke
            }
        }
    }

    stringResource(id = stringId)
}

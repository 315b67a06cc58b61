/*
 * Shows the filter button for non-sticker selections with an image or video fill where the engine
 * allows the "appearance/filter" scope on that block.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ly.img.engine.FillType

internal val FilterVisibility: @Composable InspectorBar.ButtonScope.() -> Boolean = {
    remember(this) {
        // Evaluated once per button scope, so the checks don't run again while that scope stays
        // the same.
        editorContext.selection
            .isNotAnyKindOfSticker() &&
            (
                editorContext.selection
                    .fillType == FillType.Image ||
                    editorContext.selection
                        .fillType == FillType.Video
                ) &&
            editorContext
                .engine
                .block
                .isAllowedByScope(
                    editorContext.selection.designBlock,
                    "appearance/filter"
                )
    }
}

package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ly.img.engine.FillType

internal val FilterVisibility: @Composable InspectorBar.ButtonScope.() -> Boolean = {
    remember(this) {
        // All must hold: not a sticker, an image or video fill, and "appearance/filter" allowed on
        // the block.
        getSelection(getEditorContext(this))
            .isNotAnyKindOfSticker() &&
            (
                getSelection(getEditorContext(this))
                    .fillType == FillType.Image ||
                    getSelection(getEditorContext(this))
                        .fillType == FillType.Video
                ) &&
            getEditorContext(this)
                .engine
                .block
                .isAllowedByScope(
                    getSelection(getEditorContext(this)).designBlock,
                    "appearance/filter"
                )
    }
}

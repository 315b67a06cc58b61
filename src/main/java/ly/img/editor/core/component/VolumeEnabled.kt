package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ly.img.engine.DesignBlockType
import ly.img.engine.FillType

// Volume applies to audio blocks and video fills, and only if the fill may be changed.
internal val VolumeEnabled: @Composable InspectorBar.ButtonScope.() -> Boolean = {
    remember(this) {
        (editorContext.selection.type == DesignBlockType.Audio || editorContext.selection.fillType == FillType.Video) &&
            editorContext.engine.block.isAllowedByScope(editorContext.selection.designBlock, "fill/change")
    }
}

package ly.img.editor.base.dock.options.volume

import ly.img.editor.base.dock.BottomSheetContent
import ly.img.editor.core.sheet.SheetType
import ly.img.engine.DesignBlock
import ly.img.engine.Engine

/**
 * The state of the volume sheet: the block's [volume] from 0 to 1, 0 while it is muted.
 */
data class VolumeUiState(val volume: Float) {
    companion object {
        fun create(designBlock: DesignBlock, engine: Engine): VolumeUiState =
            VolumeUiState(if (engine.block.isMuted(designBlock)) 0f else engine.block.getVolume(designBlock).coerceIn(0f, 1f))
    }
}

/**
 * Pairs the sheet type with the VolumeUiState that VolumeSheet takes.
 */
class VolumeBottomSheetContent(
    override val type: SheetType,
    val uiState: VolumeUiState,
) : BottomSheetContent

package ly.img.editor.base.dock.options.crop

import ly.img.engine.DesignBlock
import ly.img.engine.Engine

/**
 * The state of the crop sheet: the angle, in degrees from -45 to 45, by which the content is
 * straightened within its quarter turn.
 */
data class CropUiState(val straightenAngle: Float) {
    companion object {
        fun create(designBlock: DesignBlock, engine: Engine): CropUiState {
            val degrees = Math.toDegrees(engine.block.getCropRotation(designBlock).toDouble()).toFloat()
            // The part of the rotation that the quarter turns leave, in -45..45.
            val straighten = ((degrees % 90f) + 90f + 45f) % 90f - 45f
            return CropUiState(straighten)
        }
    }
}

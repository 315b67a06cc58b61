package ly.img.editor.base.dock.options.layer

import ly.img.editor.base.engine.canBringForward
import ly.img.editor.base.engine.canSendBackward
import ly.img.editor.base.engine.isDeleteAllowed
import ly.img.editor.base.engine.isDuplicateAllowed
import ly.img.editor.base.engine.isMoveAllowed
import ly.img.engine.DesignBlock
import ly.img.engine.Engine

/**
 * Builds a one-time snapshot from the engine's current state, so it must be rebuilt for a change
 * to show up.
 */
internal fun createLayerUiState(designBlock: DesignBlock, engine: Engine): LayerUiState {
    return LayerUiState(
        opacity = when {
            // The scope check comes first and && short-circuits, so opacity is read only when
            // allowed and supported; otherwise it stays null.
            engine.block.isAllowedByScope(designBlock, "layer/opacity")
                && engine.block.supportsOpacity(designBlock) ->
                engine.block.getOpacity(designBlock)

            else -> null
        },
        blendMode = when {
            engine.block.isAllowedByScope(designBlock, "layer/blendMode")
                && engine.block.supportsBlendMode(designBlock) ->
                engine.block.getBlendMode(designBlock).getBlendModeStringResource()

            else -> null
        },
        move = engine.isMoveAllowed(designBlock),
        duplicate = engine.isDuplicateAllowed(designBlock),
        delete = engine.isDeleteAllowed(designBlock),
        bringForward = engine.canBringForward(designBlock),
        sendBackward = engine.canSendBackward(designBlock),
    )
}

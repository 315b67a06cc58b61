/*
 * Builds the layer sheet's state for one design block from what the engine reports.
 * createLayerUiState asks the engine about scopes, support and allowed actions and packs the
 * answers into LayerUiState. The blend mode is kept as a label resource from
 * getBlendModeStringResource, the same mapping that labels every entry of blendModeOptions.
 * LayerBottomSheetContent pairs that state with a sheet type.
 */
package ly.img.editor.base.dock.options.layer

import androidx.annotation.StringRes
import ly.img.editor.base.R
import ly.img.editor.base.dock.BottomSheetContent
import ly.img.editor.base.engine.PropertyOption
import ly.img.editor.base.engine.canBringForward
import ly.img.editor.base.engine.canSendBackward
import ly.img.editor.base.engine.isDeleteAllowed
import ly.img.editor.base.engine.isDuplicateAllowed
import ly.img.editor.base.engine.isMoveAllowed
import ly.img.editor.core.sheet.SheetType
import ly.img.engine.BlendMode
import ly.img.engine.DesignBlock
import ly.img.engine.Engine

/**
 * Each flag and value is read from the engine at call time, so the result is a snapshot and must
 * be rebuilt after the block changes.
 */
internal fun createLayerUiState(designBlock: DesignBlock, engine: Engine): LayerUiState {
    return LayerUiState(
        opacity = when {
            // The && short-circuits, so support is checked, and the value read, only after the
            // scope allows it.
            engine.block.isAllowedByScope(designBlock, "layer/opacity")
                && engine.block.supportsOpacity(designBlock) ->
                engine.block.getOpacity(designBlock)

            else -> null
        },
        blendMode = when {
            // Only the label resource of the current mode is stored, not the BlendMode itself.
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

/**
 * The state of the layer sheet: the block's opacity and blend mode (null where the block has none or
 * may not change it) and which of the layer actions it allows.
 */
data class LayerUiState(
    val opacity: Float?,
    @StringRes val blendMode: Int?,
    val move: Boolean,
    val duplicate: Boolean,
    val delete: Boolean,
    val bringForward: Boolean,
    val sendBackward: Boolean,
)

/**
 * The label of the blend mode.
 */
@StringRes
fun BlendMode.getBlendModeStringResource(): Int = when (this) {
    /**
     * With no else branch, this when must name every BlendMode entry to compile, so a new entry
     * needs a label here.
     */
    BlendMode.PASS_THROUGH -> R.string.ly_img_editor_blendmode_pass_through
    BlendMode.NORMAL -> R.string.ly_img_editor_blendmode_normal
    BlendMode.DARKEN -> R.string.ly_img_editor_blendmode_darken
    BlendMode.MULTIPLY -> R.string.ly_img_editor_blendmode_multiply
    BlendMode.COLOR_BURN -> R.string.ly_img_editor_blendmode_color_burn
    BlendMode.LIGHTEN -> R.string.ly_img_editor_blendmode_lighten
    BlendMode.SCREEN -> R.string.ly_img_editor_blendmode_screen
    BlendMode.COLOR_DODGE -> R.string.ly_img_editor_blendmode_color_dodge
    BlendMode.OVERLAY -> R.string.ly_img_editor_blendmode_overlay
    BlendMode.SOFT_LIGHT -> R.string.ly_img_editor_blendmode_soft_light
    BlendMode.HARD_LIGHT -> R.string.ly_img_editor_blendmode_hard_light
    BlendMode.DIFFERENCE -> R.string.ly_img_editor_blendmode_difference
    BlendMode.EXCLUSION -> R.string.ly_img_editor_blendmode_exclusion
    BlendMode.HUE -> R.string.ly_img_editor_blendmode_hue
    BlendMode.SATURATION -> R.string.ly_img_editor_blendmode_saturation
    BlendMode.COLOR -> R.string.ly_img_editor_blendmode_color
    BlendMode.LUMINOSITY -> R.string.ly_img_editor_blendmode_luminosity
}

/**
 * The blend modes that the layer sheet offers, by their names.
 */
internal val blendModeOptions: List<PropertyOption> by lazy {
    // Built once on first use; each option is keyed by the entry's name, for example MULTIPLY, and
    // keeps the order of BlendMode.entries.
    BlendMode.entries.map { PropertyOption(it.name, it.getBlendModeStringResource()) }
}

/**
 * Pairs the sheet type with the LayerUiState that LayerSheet takes.
 */
class LayerBottomSheetContent(
    override val type: SheetType,
    val uiState: LayerUiState,
) : BottomSheetContent

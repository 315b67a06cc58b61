package ly.img.editor.base.dock.options.effect

import androidx.annotation.StringRes
import ly.img.editor.base.dock.BottomSheetContent
import ly.img.editor.base.engine.DesignBlockWithProperties
import ly.img.editor.base.engine.Property
import ly.img.editor.base.engine.PropertyAndValue
import ly.img.editor.base.engine.PropertyValue
import ly.img.editor.base.engine.PropertyValueType
import ly.img.editor.base.engine.toComposeColor
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.sheet.SheetType
import ly.img.editor.core.ui.library.state.WrappedAsset
import ly.img.engine.DesignBlock
import ly.img.engine.Engine
import ly.img.engine.ObjectType

/**
 * The state of a sheet that picks a filter, an effect or a blur from [libraryCategory] for a block:
 * the key of the asset it has now and the [effect] block with its properties (null while it has none).
 */
data class EffectUiState(
    val libraryCategory: LibraryCategory,
    @StringRes val titleRes: Int,
    val selectedAssetKey: String?,
    val effect: DesignBlockWithProperties?,
) {
    /**
     * The key that tells the assets of the sheet apart.
     */
    fun getAssetKey(wrappedAsset: WrappedAsset): String? = wrappedAsset.asset.id

    companion object {
        /**
         * The metadata key under which an effect or blur block keeps the id of the asset it was made from.
         */
        const val ASSET_ID_KEY = "ly.img.editor.assetId"

        /**
         * The state for [effectBlock] of [objectType] (null when the block has none).
         */
        fun create(
            engine: Engine,
            libraryCategory: LibraryCategory,
            @StringRes titleRes: Int,
            effectBlock: DesignBlock?,
            objectType: ObjectType?,
            properties: List<Property>,
        ): EffectUiState {
            val effect = if (effectBlock != null && objectType != null) {
                DesignBlockWithProperties(
                    designBlock = effectBlock,
                    objectType = objectType,
                    properties = properties.map { PropertyAndValue(it, engine.readPropertyValue(effectBlock, it)) },
                )
            } else {
                null
            }
            val assetKey = effectBlock?.takeIf { engine.block.hasMetadata(it, ASSET_ID_KEY) }
                ?.let { engine.block.getMetadata(it, ASSET_ID_KEY) }
            return EffectUiState(libraryCategory, titleRes, assetKey, effect)
        }
    }
}

/**
 * The value of [property] of [designBlock].
 */
fun Engine.readPropertyValue(designBlock: DesignBlock, property: Property): PropertyValue = with(block) {
    when (val type = property.valueType) {
        is PropertyValueType.Int -> PropertyValue.Int(getInt(designBlock, property.path))
        is PropertyValueType.Float -> PropertyValue.Float(getFloat(designBlock, property.path))
        is PropertyValueType.Double -> PropertyValue.Double(getDouble(designBlock, property.path))
        PropertyValueType.Boolean -> PropertyValue.Boolean(getBoolean(designBlock, property.path))
        PropertyValueType.Color -> PropertyValue.Color(getColor(designBlock, property.path).toComposeColor())
        is PropertyValueType.StringEnum -> PropertyValue.Enum(getEnum(designBlock, property.path).ifEmpty { type.options.first().value })
        PropertyValueType.String -> PropertyValue.String(getString(designBlock, property.path))
    }
}

/**
 * Pairs the sheet type with the EffectUiState of the filter, effect, blur or adjustments sheet.
 */
class EffectBottomSheetContent(
    override val type: SheetType,
    val uiState: EffectUiState,
) : BottomSheetContent

package ly.img.engine.internal.api.block

import android.graphics.RectF
import android.net.Uri
import ly.img.engine.BlockApi
import ly.img.engine.Color
import ly.img.engine.GradientColorStop
import ly.img.engine.HorizontalBlockAlignment
import ly.img.engine.PropertyType
import ly.img.engine.Source
import ly.img.engine.VerticalBlockAlignment
import ly.img.engine.internal.api.BaseApi

/**
 * Class that handles [BlockApi] interface.
 */
internal class BlockApiImpl :
    BaseApi<BlockNativeApi>(),
    BlockApi {

    /**
     * Every member hands ubqId to nativeAPI as the first argument inside sync, and returns
     * whatever that block yields.
     */
    override fun getScreenSpaceBoundingBoxRect(blocks: List<Int>): RectF =
        sync { nativeAPI.getScreenSpaceBoundingBoxRect(ubqId, blocks) }

    override fun alignHorizontally(
        blocks: List<Int>,
        alignment: HorizontalBlockAlignment
    ) = sync { nativeAPI.alignHorizontally(ubqId, blocks, alignment) }

    override fun alignVertically(
        blocks: List<Int>,
        alignment: VerticalBlockAlignment
    ) = sync { nativeAPI.alignVertically(ubqId, blocks, alignment) }

    override fun isAlignable(blocks: List<Int>): Boolean = sync { nativeAPI.isAlignable(ubqId, blocks) }

    override fun distributeHorizontally(blocks: List<Int>) =
        sync { nativeAPI.distributeHorizontally(ubqId, blocks) }

    override fun distributeVertically(blocks: List<Int>) =
        sync { nativeAPI.distributeVertically(ubqId, blocks) }

    override fun isDistributable(blocks: List<Int>): Boolean = sync { nativeAPI.isDistributable(ubqId, blocks) }

    override fun fillParent(block: Int) = sync { nativeAPI.fillParent(ubqId, block) }

    override fun resizeContentAware(
        blocks: List<Int>,
        width: Float,
        height: Float
    ) = sync { nativeAPI.resizeContentAware(ubqId, blocks, width, height) }

    override fun scale(
        block: Int,
        scale: Float,
        anchorX: Float,
        anchorY: Float
    ) = sync { nativeAPI.scale(ubqId, block, scale, anchorX, anchorY) }

    override fun findAllProperties(block: Int): List<String> = sync { nativeAPI.findAllProperties(ubqId, block) }

    override fun isPropertyReadable(property: String): Boolean = sync { nativeAPI.isPropertyReadable(ubqId, property) }

    /**
     * This still calls its own native entry point. It does not delegate to isPropertyWritable.
     */
    @Deprecated(
        "Use isPropertyWritable instead.",
        ReplaceWith("this.isPropertyWritable(property)")
    )
    override fun isPropertyWriteable(property: String): Boolean = sync { nativeAPI.isPropertyWriteable(ubqId, property) }

    override fun isPropertyWritable(property: String): Boolean =
        sync { nativeAPI.isPropertyWritable(ubqId, property) }

    // The native layer reports the property type as an ordinal of PropertyType.
    override fun getPropertyType(property: String): PropertyType =
        sync { nativeAPI.getPropertyType(ubqId, property) }.let { PropertyType.values()[it] }

    override fun getEnumValues(enumProperty: String): List<String> = sync { nativeAPI.getEnumValues(ubqId, enumProperty) }

    override fun setBoolean(block: Int, property: String, value: Boolean) =
        sync { nativeAPI.setBoolean(ubqId, block, property, value) }

    override fun getBoolean(block: Int, property: String): Boolean = sync { nativeAPI.getBoolean(ubqId, block, property) }

    override fun setInt(block: Int, property: String, value: Int) =
        sync { nativeAPI.setInt(ubqId, block, property, value) }

    override fun getInt(block: Int, property: String): Int = sync { nativeAPI.getInt(ubqId, block, property) }

    override fun setFloat(block: Int, property: String, value: Float) =
        sync { nativeAPI.setFloat(ubqId, block, property, value) }

    override fun getFloat(block: Int, property: String): Float = sync { nativeAPI.getFloat(ubqId, block, property) }

    override fun setString(block: Int, property: String, value: String) =
        sync { nativeAPI.setString(ubqId, block, property, value) }

    override fun getString(block: Int, property: String): String = sync { nativeAPI.getString(ubqId, block, property) }

    /**
     * A URI is stored through the plain string property in its toString() form. getUri and
     * getString on the same property therefore see the same text.
     */
    override fun setUri(block: Int, property: String, value: Uri) =
        setString(block, property, value.toString())

    /**
     * Uri.parse does not validate its input. Whatever string the property holds is wrapped as is,
     * including text that was never written through setUri.
     */
    override fun getUri(block: Int, property: String): Uri = Uri.parse(getString(block, property))

    override fun setColor(block: Int, property: String, value: Color) =
        sync { nativeAPI.setColor(ubqId, block, property, value) }

    /**
     * Like the other deprecated color members, this keeps its own native call and is not routed
     * through setColor.
     */
    @Deprecated(
        "Use setColor instead.",
        ReplaceWith("this.setColor(block, property)")
    )
    override fun setColorSpot(block: Int, property: String, name: String, tint: Float) =
        sync { nativeAPI.setColorSpot(ubqId, block, property, name, tint) }

    override fun getColor(block: Int, property: String): Color = sync { nativeAPI.getColor(ubqId, block, property) }

    /**
     * Spot name and tint come from separate native getters here. getColor returns them as one
     * value.
     */
    @Deprecated(
        "Use getColor instead and read from SpotColor object.",
        ReplaceWith("this.getColor(block, property)")
    )
    override fun getColorSpotName(block: Int, property: String): String =
        sync { nativeAPI.getColorSpotName(ubqId, block, property) }

    @Deprecated(
        "Use getColor instead and read from SpotColor object.",
        ReplaceWith("this.getColor(block, property)")
    )
    override fun getColorSpotTint(block: Int, property: String): Float =
        sync { nativeAPI.getColorSpotTint(ubqId, block, property) }

    override fun setGradientColorStops(
        block: Int,
        property: String,
        colorStops: List<GradientColorStop>
    ) = sync { nativeAPI.setGradientColorStops(ubqId, block, property, colorStops) }

    override fun getGradientColorStops(block: Int, property: String): List<GradientColorStop> =
        sync { nativeAPI.getGradientColorStops(ubqId, block, property) }

    override fun setSourceSet(block: Int, property: String, sourceSet: List<Source>) =
        sync { nativeAPI.setSourceSet(ubqId, block, property, sourceSet) }

    /**
     * The only suspending member. It goes through async instead of sync, and the native call also
     * receives the lambda's argument as its last parameter. Completion is therefore tied to that
     * argument rather than to the native call returning.
     */
    override suspend fun addImageFileURIToSourceSet(block: Int, property: String, uri: String): Unit =
        async { nativeAPI.addImageFileUriToSourceSet(ubqId, block, property, uri, it) }
}

package ly.img.engine.internal.api.block

import kotlinx.coroutines.runBlocking
import ly.img.engine.BlockApi
import ly.img.engine.BlurType
import ly.img.engine.Color
import ly.img.engine.RGBAColor
import ly.img.engine.StrokeCornerGeometry
import ly.img.engine.StrokePosition
import ly.img.engine.StrokeStyle
import ly.img.engine.internal.api.BaseApi

/**
 * Blocking facade over the suspending native calls. Every method waits for its Sync call on the
 * calling thread, then calls engine.markIdleNot(). A caller on a thread the Sync work itself needs
 * can therefore stall.
 */
internal class BlockApiImpl : BaseApi<BlockNativeApi>(), BlockApi {
    /**
     * markIdleNot runs only after the Sync call returns normally. If insertEffectSync throws, the
     * engine is not marked non-idle. The same holds for every method below.
     */
    override fun insertEffect(block: Int, effectBlock: Int, index: Int) = runBlocking {
        insertEffectSync(block, effectBlock, index)
    }.also { engine.markIdleNot() }

    override fun appendEffect(block: Int, effectBlock: Int) = runBlocking {
        appendEffectSync(block, effectBlock)
    }.also { engine.markIdleNot() }

    override fun removeEffect(block: Int, index: Int) = runBlocking {
        removeEffectSync(block, index)
    }.also { engine.markIdleNot() }

    @Deprecated(
        "Calls to this function can be removed. All effects can be enabled and disabled.",

        )
    /**
     * Still forwards to its own native call, hasEffectEnabledSync, not to isEffectEnabled. It also
     * marks the engine non-idle like any other call.
     */
    override fun hasEffectEnabled(effectBlock: Int): Boolean = runBlocking {
        hasEffectEnabledSync(effectBlock)
    }.also { engine.markIdleNot() }

    override fun setEffectEnabled(effectBlock: Int, enabled: Boolean) = runBlocking {
        setEffectEnabledSync(effectBlock, enabled)
    }.also { engine.markIdleNot() }

    override fun isEffectEnabled(effectBlock: Int): Boolean = runBlocking {
        isEffectEnabledSync(effectBlock)
    }.also { engine.markIdleNot() }

    @Deprecated(
        "Use type safe overload instead.",
        ReplaceWith(expression = "this.createBlur(BlurType.)"),
    )
    /**
     * The string overload stays only for source compatibility. Both overloads convert the native
     * block handle with toInt().
     */
    override fun createBlur(type: String): Int = runBlocking {
        createBlurSync(type).toInt()
    }.also { engine.markIdleNot() }

    override fun createBlur(type: BlurType): Int = runBlocking {
        createBlurSync(type).toInt()
    }.also { engine.markIdleNot() }

    @Deprecated(
        "Use hasBlur instead.",
        ReplaceWith(expression = "this.supportsBlur(block)"),
    )
    /**
     * Deprecated alias. It calls hasBlurSync rather than delegating to supportsBlur, so the two
     * can differ only if their native calls do.
     */
    override fun hasBlur(block: Int): Boolean = runBlocking {
        hasBlurSync(block)
    }.also { engine.markIdleNot() }

    override fun supportsBlur(block: Int): Boolean = runBlocking {
        supportsBlurSync(block)
    }.also { engine.markIdleNot() }

    override fun setBlur(block: Int, blurBlock: Int) = runBlocking {
        setBlurSync(block, blurBlock)
    }.also { engine.markIdleNot() }

    /**
     * The returned blur block handle is converted with toInt(), the same as createBlur.
     */
    override fun getBlur(block: Int): Int = runBlocking {
        getBlurSync(block).toInt()
    }.also { engine.markIdleNot() }

    override fun setBlurEnabled(block: Int, enabled: Boolean) = runBlocking {
        setBlurEnabledSync(block, enabled)
    }.also { engine.markIdleNot() }

    override fun isBlurEnabled(block: Int): Boolean = runBlocking {
        isBlurEnabledSync(block)
    }.also { engine.markIdleNot() }

    @Deprecated(
        "Use supportsBackgroundColor instead.",
        ReplaceWith(expression = "this.supportsBackgroundColor(block)"),
    )
    override fun hasBackgroundColor(block: Int): Boolean = runBlocking {
        hasBackgroundColorSync(block)
    }.also { engine.markIdleNot() }

    override fun supportsBackgroundColor(block: Int): Boolean = runBlocking {
        supportsBackgroundColorSync(block)
    }.also { engine.markIdleNot() }

    override fun setBackgroundColor(block: Int, color: RGBAColor) = runBlocking {
        setBackgroundColorSync(block, color)
    }.also { engine.markIdleNot() }

    /**
     * Getters also call markIdleNot, so merely reading a value marks the engine non-idle.
     */
    override fun getBackgroundColor(block: Int): RGBAColor = runBlocking {
        getBackgroundColorSync(block)
    }.also { engine.markIdleNot() }

    override fun setBackgroundColorEnabled(block: Int, enabled: Boolean) = runBlocking {
        setBackgroundColorEnabledSync(block, enabled)
    }.also { engine.markIdleNot() }

    override fun isBackgroundColorEnabled(block: Int): Boolean = runBlocking {
        isBackgroundColorEnabledSync(block)
    }.also { engine.markIdleNot() }

    @Deprecated(
        "Use supportsStroke instead.",
        ReplaceWith(expression = "this.supportsStroke(block)"),
    )
    override fun hasStroke(block: Int): Boolean = runBlocking {
        hasStrokeSync(block)
    }.also { engine.markIdleNot() }

    override fun supportsStroke(block: Int): Boolean = runBlocking {
        supportsStrokeSync(block)
    }.also { engine.markIdleNot() }

    override fun setStrokeEnabled(block: Int, enabled: Boolean) = runBlocking {
        setStrokeEnabledSync(block, enabled)
    }.also { engine.markIdleNot() }

    override fun isStrokeEnabled(block: Int): Boolean = runBlocking {
        isStrokeEnabledSync(block)
    }.also { engine.markIdleNot() }

    override fun setStrokeColor(block: Int, color: Color) = runBlocking {
        setStrokeColorSync(block, color)
    }.also { engine.markIdleNot() }

    override fun getStrokeColor(block: Int): Color = runBlocking {
        getStrokeColorSync(block)
    }.also { engine.markIdleNot() }

    override fun setStrokeWidth(block: Int, width: Float) = runBlocking {
        setStrokeWidthSync(block, width)
    }.also { engine.markIdleNot() }

    override fun getStrokeWidth(block: Int): Float = runBlocking {
        getStrokeWidthSync(block)
    }.also { engine.markIdleNot() }

    override fun setStrokeStyle(block: Int, style: StrokeStyle) = runBlocking {
        setStrokeStyleSync(block, style)
    }.also { engine.markIdleNot() }

    /**
     * The native side returns a number that is used as an index into StrokeStyle.values().
     * Reordering or inserting enum constants changes which style a stored number maps to. A number
     * outside 0 until values().size throws ArrayIndexOutOfBoundsException. markIdleNot has already
     * run by then.
     */
    override fun getStrokeStyle(block: Int): StrokeStyle = runBlocking {
        getStrokeStyleSync(block)
    }.also { engine.markIdleNot() }.let { StrokeStyle.values()[it.toInt()] }

    override fun setStrokePosition(block: Int, position: StrokePosition) = runBlocking {
        setStrokePositionSync(block, position)
    }.also { engine.markIdleNot() }

    /**
     * Same ordinal mapping as getStrokeStyle. StrokePosition's declaration order must match the
     * native numbering.
     */
    override fun getStrokePosition(block: Int): StrokePosition = runBlocking {
        getStrokePositionSync(block)
    }.also { engine.markIdleNot() }.let { StrokePosition.values()[it.toInt()] }

    override fun setStrokeCornerGeometry(block: Int, geometry: StrokeCornerGeometry) = runBlocking {
        setStrokeCornerGeometrySync(block, geometry)
    }.also { engine.markIdleNot() }

    /**
     * Same ordinal mapping as getStrokeStyle. StrokeCornerGeometry's declaration order must match
     * the native numbering.
     */
    override fun getStrokeCornerGeometry(block: Int): StrokeCornerGeometry = runBlocking {
        getStrokeCornerGeometrySync(block)
    }.also { engine.markIdleNot() }.let { StrokeCornerGeometry.values()[it.toInt()] }

    @Deprecated(
        "Use supportsDropShadow instead.",
        ReplaceWith(expression = "this.supportsDropShadow(block)"),
    )
    override fun hasDropShadow(block: Int): Boolean = runBlocking {
        hasDropShadowSync(block)
    }.also { engine.markIdleNot() }

    override fun supportsDropShadow(block: Int): Boolean = runBlocking {
        supportsDropShadowSync(block)
    }.also { engine.markIdleNot() }

    override fun setDropShadowEnabled(block: Int, enabled: Boolean) = runBlocking {
        setDropShadowEnabledSync(block, enabled)
    }.also { engine.markIdleNot() }

    override fun isDropShadowEnabled(block: Int): Boolean = runBlocking {
        isDropShadowEnabledSync(block)
    }.also { engine.markIdleNot() }

    override fun setDropShadowColor(block: Int, color: Color) = runBlocking {
        setDropShadowColorSync(block, color)
    }.also { engine.markIdleNot() }

    override fun getDropShadowColor(block: Int): Color = runBlocking {
        getDropShadowColorSync(block)
    }.also { engine.markIdleNot() }

    override fun setDropShadowOffsetX(block: Int, offsetX: Float) = runBlocking {
        setDropShadowOffsetXSync(block, offsetX)
    }.also { engine.markIdleNot() }

    override fun getDropShadowOffsetX(block: Int): Float = runBlocking {
        getDropShadowOffsetXSync(block)
    }.also { engine.markIdleNot() }

    override fun setDropShadowOffsetY(block: Int, offsetY: Float) = runBlocking {
        setDropShadowOffsetYSync(block, offsetY)
    }.also { engine.markIdleNot() }

}

package ly.img.engine.internal.api.block

import kotlinx.coroutines.runBlocking
import ly.img.engine.BlockApi
import ly.img.engine.ContentFillMode
import ly.img.engine.PositionMode
import ly.img.engine.SizeMode
import ly.img.engine.internal.api.BaseApi

/**
 * Implements BlockApi by running each suspending native call to completion on the caller's thread
 * with runBlocking, then calling engine.markIdleNot(). Every method, including pure reads, follows
 * this pattern.
 */
internal class BlockApiImpl : BaseApi<BlockNativeApi>(), BlockApi {

    override fun setPositionY(block: Int, value: Float) {
        runBlocking {
            nativeApi.setPositionY(block = (block), value = value)
        }
        // This runs only after the native call returns normally. If the call throws, the exception
        // leaves runBlocking and this line is skipped.
        engine.markIdleNot()
    }

    override fun setPositionYMode(block: Int, mode: PositionMode) {
        runBlocking {
            // The enum is sent by ordinal, so the native side must use the same constant order as
            // PositionMode.
            nativeApi.setPositionYMode(block = (block), mode = mode.ordinal)
        }
        engine.markIdleNot()
    }

    override fun setAlwaysOnTop(block: Int, enabled: Boolean) {
        runBlocking {
            nativeApi.setAlwaysOnTop(block = (block), enabled = enabled)
        }
        engine.markIdleNot()
    }

    override fun isAlwaysOnTop(block: Int): Boolean {
        // A getter still marks the engine as not idle, after the value has been read.
        val r = runBlocking {
            nativeApi.isAlwaysOnTop(block = (block))
        }
        engine.markIdleNot()
        return r
    }

    override fun setAlwaysOnBottom(block: Int, enabled: Boolean) {
        runBlocking {
            nativeApi.setAlwaysOnBottom(block = (block), enabled = enabled)
        }
        engine.markIdleNot()
    }

    override fun isAlwaysOnBottom(block: Int): Boolean {
        val r = runBlocking {
            nativeApi.isAlwaysOnBottom(block = (block))
        }
        engine.markIdleNot()
        return r
    }

    override fun bringToFront(block: Int) {
        runBlocking {
            nativeApi.bringToFront(block = (block))
        }
        engine.markIdleNot()
    }

    override fun sendToBack(block: Int) {
        runBlocking {
            nativeApi.sendToBack(block = (block))
        }
        engine.markIdleNot()
    }

    override fun bringForward(block: Int) {
        runBlocking {
            nativeApi.bringForward(block = (block))
        }
        engine.markIdleNot()
    }

    override fun sendBackward(block: Int) {
        runBlocking {
            nativeApi.sendBackward(block = (block))
        }
        engine.markIdleNot()
    }

    override fun getRotation(block: Int): Float {
        val result: Float = runBlocking {
            nativeApi.getRotation(block = (block))
        }
        engine.markIdleNot()
        return result
    }

    /**
     * runBlocking throws InterruptedException if the calling thread is interrupted while waiting.
     * The annotation makes it visible to Java callers as a checked exception.
     */
    @Throws(InterruptedException::class)
    override fun setRotation(block: Int, radians: Float) {
        runBlocking {
            // The angle is in radians, matching the parameter name, and is forwarded without
            // conversion.
            nativeApi.setRotation(block, radians)
        }
        engine.markIdleNot()
    }

    @Throws(InterruptedException::class)
    override fun isFlipHorizontal(block: Int): Boolean {
        val r = runBlocking {
            nativeApi.isFlipHorizontal(block = (block))
        }
        engine.markIdleNot()
        return r
    }

    @Throws(InterruptedException::class)
    override fun isFlipVertical(block: Int): Boolean {
        val r = runBlocking {
            nativeApi.isFlipVertical(block = (block))
        }
        engine.markIdleNot()
        return r
    }

    @Throws(InterruptedException::class)
    override fun setFlipHorizontal(block: Int, flip: Boolean) {
        runBlocking {
            nativeApi.setFlipHorizontal(block = (block), flip = flip)
        }
        engine.markIdleNot()
    }

    @Throws(InterruptedException::class)
    override fun setFlipVertical(block: Int, flip: Boolean) {
        runBlocking {
            nativeApi.setFlipVertical(block = (block), flip = flip)
        }
        engine.markIdleNot()
    }

    @Deprecated("Use supportsContentFillMode instead.", ReplaceWith("this.supportsContentFillMode(block)"))
    @Throws(InterruptedException::class)
    override fun hasContentFillMode(block: Int): Boolean {
        val r = runBlocking {
            nativeApi.hasContentFillMode(block = (block))
        }
        engine.markIdleNot()
        return r
    }

    @Throws(InterruptedException::class)
    override fun supportsContentFillMode(block: Int): Boolean {
        val r = runBlocking {
            nativeApi.supportsContentFillMode(block = (block))
        }
        engine.markIdleNot()
        return r
    }

    override fun getWidth(block: Int): Float {
        val r = runBlocking {
            nativeApi.getWidth(block = (block))
        }
        engine.markIdleNot()
        return r
    }

    override fun getWidthMode(block: Int): SizeMode {
        val result: Int = runBlocking {
            nativeApi.getWidthMode(block = (block))
        }
        engine.markIdleNot()
        // The native side returns the constant's position in SizeMode's declaration order, so 0
        // maps to the first constant. Reordering or inserting constants changes the mapping. A
        // value outside 0 until values().size throws ArrayIndexOutOfBoundsException.
        return SizeMode.values()[result]
    }

    override fun getHeight(block: Int): Float {
        val r = runBlocking {
            nativeApi.getHeight(block = (block))
        }
        engine.markIdleNot()
        return r
    }

    override fun getHeightMode(block: Int): SizeMode {
        val result: Int = runBlocking {
            nativeApi.getHeightMode(block = (block))
        }
        engine.markIdleNot()
        return SizeMode.values()[result]
    }

    override fun getContentFillMode(block: Int): ContentFillMode {
        val result: Int = runBlocking {
            nativeApi.getContentFillMode(block = (block))
        }
        engine.markIdleNot()
        // The same ordinal contract as the SizeMode lookup above applies here, for
        // ContentFillMode.
        return ContentFillMode.values()[result]
    }

    override fun setWidth(block: Int, value: Float, maintainCrop: Boolean) {
        runBlocking {
            nativeApi.setWidth(block = (block), value = value, maintainCrop = maintainCrop)
        }
        engine.markIdleNot()
    }

    override fun setWidthMode(block: Int, mode: SizeMode) {
        runBlocking {
            // Sent by ordinal, matching the index that getWidthMode later decodes through
            // SizeMode.values().
            nativeApi.setWidthMode(block = (block), mode = mode.ordinal)
        }
        engine.markIdleNot()
    }

    override fun setHeight(block: Int, value: Float, maintainCrop: Boolean) {
        runBlocking {
            nativeApi.setHeight(block = (block), value = value, maintainCrop = maintainCrop)
        }
        engine.markIdleNot()
    }

    override fun setHeightMode(block: Int, mode: SizeMode) {
        runBlocking {
            nativeApi.setHeightMode(block = (block), mode = mode.ordinal)
        }
        engine.markIdleNot()
    }

    override fun setContentFillMode(block: Int, mode: ContentFillMode) {
        runBlocking {
            nativeApi.setContentFillMode(block = (block), mode = mode.ordinal)
        }
        engine.markIdleNot()
    }

    @Throws(InterruptedException::class)
    override fun getFrameX(block: Int): Float {
        val r = runBlocking {
            nativeApi.getFrameX(block = (block))
        }
        engine.markIdleNot()
        return r
    }

    @Throws(InterruptedException::class)
    override fun getFrameY(block: Int): Float {
        val r = runBlocking {
            nativeApi.getFrameY(block = (block))
        }
        engine.markIdleNot()
        return r
    }

    override fun getFrameWidth(block: Int): Float {
        val r = runBlocking {
            nativeApi.getFrameWidth(block = (block))
        }
        engine.markIdleNot()
        return r
    }

    override fun getFrameHeight(block: Int): Float {
        val r = runBlocking {
            nativeApi.getFrameHeight(block = (block))
        }
        engine.markIdleNot()
        return r
    }

    /**
     * Returns the id of the new block produced by the native duplicate call.
     */
    override fun duplicate(block: Int): Int {
        val r = runBlocking {
            nativeApi.duplicate(block = (block))
        }
        engine.markIdleNot()
        return r
    }

    override fun destroy(block: Int) {
        runBlocking {
            nativeApi.destroy(block = (block))
        }
        engine.markIdleNot()
    }

    override fun isValid(block: Int): Boolean {
        val r = runBlocking {
            nativeApi.isValid(block = (block))
        }
        engine.markIdleNot()
        return r
    }

    override fun getParent(block: Int): Int? {
        // The parent id is only queried once the block is known to have a parent.
        val hasParent: Boolean = runBlocking {
            nativeApi.getParent(block = block)
        }
        engine.markIdleNot()
        // A block without a parent yields null rather than an id, and in that case only one native
        // call is made.
        if (!hasParent) return null
        // This is a second, separate native round trip, so markIdleNot runs twice when a parent
        // exists.
        val r = runBlocking {
            nativeApi.getParentId(block = block)
        }
        engine.markIdleNot()
        return r
    }

    override fun getChildren(block: Int): List<Int> {
        val r = runBlocking {
            nativeApi.getChildren(block = (block))
        }
        engine.markIdleNot()
        return r
    }

    /**
     * The index is passed through unchanged. Any range checking happens on the native side.
     */
    override fun insertChild(parent: Int, child: Int, index: Int) {
        runBlocking {
            nativeApi.insertChild(parent = (parent), child = (child), index = index)
        }
        engine.markIdleNot()
    }

    override fun appendChild(parent: Int, child: Int) {
        runBlocking {
            nativeApi.appendChild(parent = (parent), child = (child))
        }
        engine.markIdleNot()
    }

    @Throws(InterruptedException::class)
    override fun referencesAnyVariables(block: Int): Boolean {
        val r = runBlocking {
            nativeApi.referencesAnyVariables(block)
        }
        engine.markIdleNot()
        return r
    }

    @Throws(InterruptedException::class)
    override fun getGlobalBoundingBoxX(block: Int): Float {
        val r = runBlocking {
            nativeApi.getGlobalBoundingBoxX(block = (block))
        }
        engine.markIdleNot()
        return r
    }

    @Throws(InterruptedException::class)
    override fun getGlobalBoundingBoxY(block: Int): Float {
        val r = runBlocking {
            nativeApi.getGlobalBoundingBoxY(block = (block))
        }
        engine.markIdleNot()
        return r
    }

    @Throws(InterruptedException::class)
    override fun getGlobalBoundingBoxWidth(block: Int): Float {
        val r = runBlocking {
            nativeApi.getGlobalBoundingBoxWidth(block = (block))
        }
        engine.markIdleNot()
        return r
    }

    @Throws(InterruptedException::class)
    override fun getGlobalBoundingBoxHeight(block: Int): Float {
        val r = runBlocking {
            nativeApi.getGlobalBoundingBoxHeight(block = (block))
        }
        engine.markIdleNot()
        return r
    }

}

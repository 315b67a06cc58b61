package ly.img.engine.internal.api.block

import kotlinx.coroutines.runBlocking
import ly.img.engine.BlockApi
import ly.img.engine.CutoutOperation
import ly.img.engine.CutoutType
import ly.img.engine.RGBAColor
import ly.img.engine.internal.api.BaseApi

// Each call blocks until the native engine has answered and then marks the engine as not idle.
public class BlockApiImpl : BaseApi<BlockNativeApi>(), BlockApi {
  /**
   * If the native call throws, the exception leaves runBlocking before also runs, so the engine is
   * not marked as not idle for a failed call. The same holds for every method in this class.
   */
  override fun getDropShadowOffsetY(block: Int): Float = runBlocking {
    nativeApi.getDropShadowOffsetY(block)
  }.also { engine.markIdleNot() }

  /**
   * Setters return Unit, so the engine is marked only after the native write has completed, never
   * before it.
   */
  override fun setDropShadowBlurRadiusX(block: Int, blurRadiusX: Float): Unit = runBlocking {
    nativeApi.setDropShadowBlurRadiusX(block, blurRadiusX)
  }.also { engine.markIdleNot() }

  override fun getDropShadowBlurRadiusX(block: Int): Float = runBlocking {
    nativeApi.getDropShadowBlurRadiusX(block)
  }.also { engine.markIdleNot() }

  override fun setDropShadowBlurRadiusY(block: Int, blurRadiusY: Float): Unit = runBlocking {
    nativeApi.setDropShadowBlurRadiusY(block, blurRadiusY)
  }.also { engine.markIdleNot() }

  override fun getDropShadowBlurRadiusY(block: Int): Float = runBlocking {
    nativeApi.getDropShadowBlurRadiusY(block)
  }.also { engine.markIdleNot() }

  override fun setDropShadowClip(block: Int, clip: Boolean): Unit = runBlocking {
    nativeApi.setDropShadowClip(block, clip)
  }.also { engine.markIdleNot() }
  
  override fun getDropShadowClip(block: Int): Boolean = runBlocking {
    nativeApi.getDropShadowClip(block)
  }.also { engine.markIdleNot() }
  
  /**
   * The list and both thresholds go to the native side as given; empty lists, duplicate ids and
   * negative thresholds are not checked here.
   */
  override fun createCutoutFromBlocks(
    blocks: List<Int>,
    vectorizeDistanceThreshold: Float,
    simplifyDistanceThreshold: Float,
    useExistingShapeInformation: Boolean
  ): Int = runBlocking {
    nativeApi.createCutoutFromBlocks(blocks, vectorizeDistanceThreshold,
      simplifyDistanceThreshold, useExistingShapeInformation)
  }.also { engine.markIdleNot() }
  
  /**
   * The path string is passed on unparsed, so any syntax checking happens in the native call.
   */
  override fun createCutoutFromPath(path: String): Int = runBlocking {
    nativeApi.createCutoutFromPath(path)
  }.also { engine.markIdleNot() }
  
  override fun setSpotColorForCutoutType(type: CutoutType, name: String): Unit = runBlocking {
    nativeApi.setSpotColorForCutoutType(type, name)
  }.also { engine.markIdleNot() }
  
  override fun getSpotColorForCutoutType(type: CutoutType): String = runBlocking {
    nativeApi.getSpotColorForCutoutType(type)
  }.also { engine.markIdleNot() }
  
  /**
   * The block list is forwarded unchanged, so its order and any duplicates reach the native call
   * as passed.
   */
  override fun createCutoutFromOperation(blocks: List<Int>, op: CutoutOperation): Int = runBlocking {
    nativeApi.createCutoutFromOperation(blocks, op)
  }.also { engine.markIdleNot() }
  
  /**
   * Kept for callers of the old name, it still forwards to nativeApi.hasFill rather than calling
   * supportsFill.
   */
  @Deprecated("Use supportsFill instead.", ReplaceWith("this.supportsFill(block)"))
  override fun hasFill(block: Int): Boolean = runBlocking {
    nativeApi.hasFill(block)
  }.also { engine.markIdleNot() }
  
  override fun supportsFill(block: Int): Boolean = runBlocking {
    nativeApi.supportsFill(block)
  }.also { engine.markIdleNot() }
  
  override fun isFillEnabled(block: Int): Boolean = runBlocking {
    nativeApi.isFillEnabled(block)
  }.also { engine.markIdleNot() }
  
  override fun setFillEnabled(block: Int, enabled: Boolean): Unit = runBlocking {
    nativeApi.setFillEnabled(block, enabled)
  }.also { engine.markIdleNot() }
  
  override fun getFill(block: Int): Int = runBlocking {
    nativeApi.getFill(block)
  }.also { engine.markIdleNot() }
  
  override fun setFill(block: Int, fill: Int): Unit = runBlocking {
    nativeApi.setFill(block, fill)
  }.also { engine.markIdleNot() }
  
  override fun setFillSolidColor(block: Int, color: RGBAColor): Unit = runBlocking {
    nativeApi.setFillSolidColor(block, color)
  }.also { engine.markIdleNot() }
  
  override fun getFillSolidColor(block: Int): RGBAColor = runBlocking {
    nativeApi.getFillSolidColor(block)
  }.also { engine.markIdleNot() }
  
  override fun setPlaceholderEnabled(block: Int, enabled: Boolean): Unit = runBlocking {
    nativeApi.setPlaceholderEnabled(block, enabled)
  }.also { engine.markIdleNot() }
  
  override fun isPlaceholderEnabled(block: Int): Boolean = runBlocking {
    nativeApi.isPlaceholderEnabled(block)
  }.also { engine.markIdleNot() }
  
  /**
   * Forwards to nativeApi.hasPlaceholderBehavior, not to supportsPlaceholderBehavior.
   */
  @Deprecated("Use supportsPlaceholderBehavior instead.", ReplaceWith("this.supportsPlaceholderBehavior(block)"))
  override fun hasPlaceholderBehavior(block: Int): Boolean = runBlocking {
    nativeApi.hasPlaceholderBehavior(block)
  }.also { engine.markIdleNot() }
  
  override fun supportsPlaceholderBehavior(block: Int): Boolean = runBlocking {
    nativeApi.supportsPlaceholderBehavior(block)
  }.also { engine.markIdleNot() }
  
  override fun setPlaceholderBehaviorEnabled(block: Int, enabled: Boolean): Unit = runBlocking {
    nativeApi.setPlaceholderBehaviorEnabled(block, enabled)
  }.also { engine.markIdleNot() }
  
  override fun isPlaceholderBehaviorEnabled(block: Int): Boolean = runBlocking {
    nativeApi.isPlaceholderBehaviorEnabled(block)
  }.also { engine.markIdleNot() }
  
  @Deprecated("Use hasPlaceholderControls instead.", ReplaceWith("this.supportsPlaceholderControls(block)"))
  override fun hasPlaceholderControls(block: Int): Boolean = runBlocking {
    nativeApi.hasPlaceholderControls(block)
  }.also { engine.markIdleNot() }
  
  override fun supportsPlaceholderControls(block: Int): Boolean = runBlocking {
    nativeApi.supportsPlaceholderControls(block)
  }.also { engine.markIdleNot() }
  
  override fun setPlaceholderControlsOverlayEnabled(block: Int, enabled: Boolean): Unit = runBlocking {
    nativeApi.setPlaceholderControlsOverlayEnabled(block, enabled)
  }.also { engine.markIdleNot() }
  
  override fun isPlaceholderControlsOverlayEnabled(block: Int): Boolean = runBlocking {
    nativeApi.isPlaceholderControlsOverlayEnabled(block)
  }.also { engine.markIdleNot() }
  
  override fun setPlaceholderControlsButtonEnabled(block: Int, enabled: Boolean): Unit = runBlocking {
    nativeApi.setPlaceholderControlsButtonEnabled(block, enabled)
  }.also { engine.markIdleNot() }
  
  override fun isPlaceholderControlsButtonEnabled(block: Int): Boolean = runBlocking {
    nativeApi.isPlaceholderControlsButtonEnabled(block)
  }.also { engine.markIdleNot() }
  
  /**
   * Key and value are passed as given; an empty key or value is not rejected here.
   */
  override fun setMetadata(block: Int, key: String, value: String): Unit = runBlocking {
    nativeApi.setMetadata(block, key, value)
  }.also { engine.markIdleNot() }
  
  /**
   * Nothing here checks hasMetadata first, so a missing key is handled only by the native call.
   */
  override fun getMetadata(block: Int, key: String): String = runBlocking {
    nativeApi.getMetadata(block, key)
  }.also { engine.markIdleNot() }
  
  override fun hasMetadata(block: Int, key: String): Boolean = runBlocking {
    nativeApi.hasMetadata(block, key)
  }.also { engine.markIdleNot() }
  
  /**
   * The returned list comes straight from the native call and is not copied or sorted here.
   */
  override fun findAllMetadata(block: Int): List<String> = runBlocking {
    nativeApi.findAllMetadata(block)
  }.also { engine.markIdleNot() }
  
  override fun removeMetadata(block: Int, key: String): Unit = runBlocking {
    nativeApi.removeMetadata(block, key)
  }.also { engine.markIdleNot() }
  
  override fun setScopeEnabled(block: Int, key: String, enabled: Boolean): Unit = runBlocking {
    nativeApi.setScopeEnabled(block, key, enabled)
  }.also { engine.markIdleNot() }
  
  override fun isScopeEnabled(block: Int, key: String): Boolean = runBlocking {
    nativeApi.isScopeEnabled(block, key)
  }.also { engine.markIdleNot() }
  
  override fun isAllowedByScope(block: Int, key: String): Boolean = runBlocking {
    nativeApi.isAllowedByScope(block, key)
  }.also { engine.markIdleNot() }
  
  /**
   * Forwards to nativeApi.hasDuration, not to supportsDuration.
   */
  @Deprecated("Use supportsDuration instead.", ReplaceWith("this.supportsDuration(block)"))
  override fun hasDuration(block: Int): Boolean = runBlocking {
    nativeApi.hasDuration(block)
  }.also { engine.markIdleNot() }
  
  override fun supportsDuration(block: Int): Boolean = runBlocking {
    nativeApi.supportsDuration(block)
  }.also { engine.markIdleNot() }
}

package ly.img.engine.internal.api.block

import kotlin.Deprecated
import kotlin.ReplaceWith
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.BlendMode
import ly.img.engine.BlockApi
import ly.img.engine.DesignBlock
import ly.img.engine.EffectType
import ly.img.engine.Engine
import ly.img.engine.Source
import ly.img.engine.internal.api.BaseApi

// Block API methods that forward property reads and writes, crop and effect calls to the native
// layer and then mark the engine as busy.
internal class BlockApiImpl(override val engine: Engine) : BaseApi<BlockNativeApi>(),
  BlockApi {

  override suspend fun addImageFileUriToSourceSet(
    block: DesignBlock,
    property: String,
    uri: String
  ) {
    // requireValidEngine runs inside the suspend block, so an invalid engine throws before any
    // native work starts or a cancel handler is registered.
    suspendCancellableCoroutine<Unit> { continuation ->
      requireValidEngine()
      // The native callback resumes this continuation, and the lambda turns any completion payload
      // into Unit.
      val callback = NativeCallbackImpl(continuation) { Unit }
      nativeAPI.addImageFileUriToSourceSet(
        ubqId,
        block,
        property,
        uri,
        callback
      )
      // The engine is marked busy as soon as the native call has been dispatched, not when the
      // callback resumes.
      engine.markIdleNot()
      // If the coroutine is cancelled, BaseAsyncCancel gets this API, the engine id and the
      // callback's handle, so cancellation can reach the native side.
      continuation.invokeOnCancellation(BaseAsyncCancel(this, engine.ubqId, callback.handle))
    }
  }

  /**
   * Uses the same dispatch, busy-marking and cancellation flow as addImageFileUriToSourceSet.
   */
  override suspend fun addVideoFileUriToSourceSet(
    block: DesignBlock,
    property: String,
    uri: String
  ) {
    suspendCancellableCoroutine<Unit> { continuation ->
      requireValidEngine()
      val callback = NativeCallbackImpl(continuation) { Unit }
      nativeAPI.addVideoFileUriToSourceSet(
        ubqId,
        block,
        property,
        uri,
        callback
      )
      engine.markIdleNot()
      continuation.invokeOnCancellation(BaseAsyncCancel(this, engine.ubqId, callback.handle))
    }
  }

  override fun getSourceSet(block: DesignBlock, property: String): List<Source> {
    // There is no rethrow wrapper here, so a failure leaves runBlocking unchanged. The cast to
    // List<Source> is unchecked.
    return runBlocking(block = BlockSyncGetSourceSet(this, this, block, property)).also {
      engine.markIdleNot()
    } as List<Source>
  }

  /**
   * In this try/catch shape, `.also` is attached to the try expression. When the catch rethrows,
   * `.also` never runs, so the engine is marked busy only after a call succeeds.
   */
  override fun setEnum(block: DesignBlock, property: String, value: String) {
    try {
      runBlocking(block = BlockSyncSetEnum(this, this, block, property, value))
    } catch (thrown: Throwable) {
      // Every failure is passed through rethrow, and the exception it returns is thrown in place
      // of the original one.
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }
  }

  override fun getEnum(block: DesignBlock, property: String): String {
    return try {
      runBlocking(block = BlockSyncGetEnum(this, this, block, property))
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    } as String
  }

  override fun setDouble(block: DesignBlock, property: String, value: Double) {
    try {
      runBlocking(block = BlockSyncSetDouble(this, this, block, property, value))
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }
  }

  override fun getDouble(block: DesignBlock, property: String): Double {
    return try {
      runBlocking(block = BlockSyncGetDouble(this, this, block, property))
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }.toDouble()
  }

  @Deprecated(
    message = "Use supportsCrop instead.",
    replaceWith = ReplaceWith("this.supportsCrop(block)")
  )
  /**
   * Unlike supportsCrop, this call is not wrapped in rethrow, so its exceptions leave runBlocking
   * as they were thrown.
   */
  override fun hasCrop(block: DesignBlock) = runBlocking(block = BlockSyncHasCrop(this, this, block)).also {
      engine.markIdleNot()
    } as Boolean

  override fun supportsCrop(block: DesignBlock): Boolean {
    return try {
      runBlocking(block = BlockSyncSupportsCrop(this, this, block))
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    } as Boolean
  }

  override fun setCropScaleX(block: DesignBlock, scaleX: Float) {
    // These crop setters skip the rethrow wrapper, so callers see the raw exceptions from
    // runBlocking. Their `.also` still runs only on success.
    runBlocking(block = BlockSyncSetCropScaleX(this, this, block, scaleX)).also {
      engine.markIdleNot()
    }
  }

  override fun setCropScaleY(block: DesignBlock, scaleY: Float) {
    runBlocking(block = BlockSyncSetCropScaleY(this, this, block, scaleY)).also {
      engine.markIdleNot()
    }
  }

  override fun setCropRotation(block: DesignBlock, rotation: Float) {
    try {
      runBlocking(block = BlockSyncSetCropRotation(this, this, block, rotation))
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }
  }

  override fun setCropScaleRatio(block: DesignBlock, scaleRatio: Float) {
    runBlocking(block = BlockSyncSetCropScaleRatio(this, this, block, scaleRatio)).also {
      engine.markIdleNot()
    }
  }

  override fun setCropTranslationX(block: DesignBlock, translationX: Float) {
    runBlocking(
      block = BlockSyncSetCropTranslationX(this, this, block, translationX)
    ).also {
      engine.markIdleNot()
    }
  }

  override fun setCropTranslationY(block: DesignBlock, translationY: Float) {
    runBlocking(
      block = BlockSyncSetCropTranslationY(this, this, block, translationY)
    ).also {
      engine.markIdleNot()
    }
  }

  override fun flipCropHorizontal(block: DesignBlock) {
    try {
      runBlocking(block = BlockSyncFlipCropHorizontal(this, this, block))
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }
  }

  override fun flipCropVertical(block: DesignBlock) {
    runBlocking(block = BlockSyncFlipCropVertical(this, this, block)).also {
      engine.markIdleNot()
    }
  }

  override fun resetCrop(block: DesignBlock) {
    try {
      runBlocking(block = BlockSyncResetCrop(this, this, block))
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }
  }

  override fun getCropScaleX(block: DesignBlock): Float {
    // The native result is converted with toFloat before it is returned.
    return runBlocking(block = BlockSyncGetCropScaleX(this, this, block)).also {
      engine.markIdleNot()
    }.toFloat()
  }

  override fun getCropScaleY(block: DesignBlock): Float {
    return runBlocking(block = BlockSyncGetCropScaleY(this, this, block)).also {
      engine.markIdleNot()
    }.toFloat()
  }

  override fun getCropRotation(block: DesignBlock): Float {
    return try {
      runBlocking(block = BlockSyncGetCropRotation(this, this, block))
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }.toFloat()
  }

  override fun getCropScaleRatio(block: DesignBlock): Float {
    return try {
      runBlocking(block = BlockSyncGetCropScaleRatio(this, this, block))
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }.toFloat()
  }

  override fun getCropTranslationX(block: DesignBlock): Float {
    return runBlocking(block = BlockSyncGetCropTranslationX(this, this, block)).also {
      engine.markIdleNot()
    }.toFloat()
  }

  override fun getCropTranslationY(block: DesignBlock): Float {
    return runBlocking(block = BlockSyncGetCropTranslationY(this, this, block)).also {
      engine.markIdleNot()
    }.toFloat()
  }

  override fun adjustCropToFillFrame(block: DesignBlock, minScaleRatio: Float) {
    try {
      runBlocking(block = BlockSyncAdjustCropToFillFrame(this, this, block, minScaleRatio))
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }
  }

  @Deprecated(
      message = "Use supportsOpacity instead.",
      replaceWith = ReplaceWith("this.supportsOpacity(block)")
  )
  override fun hasOpacity(block: DesignBlock) = runBlocking(block = BlockSyncHasOpacity(this, this, block)).also {
    engine.markIdleNot()
  } as Boolean

  override fun supportsOpacity(block: DesignBlock): Boolean {
    return try {
      runBlocking(block = BlockSyncSupportsOpacity(this, this, block))
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    } as Boolean
  }

  override fun setOpacity(block: DesignBlock, value: Float) {
    try {
      runBlocking(block = BlockSyncSetOpacity(this, this, block, value))
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }
  }

  override fun getOpacity(block: DesignBlock): Float {
    return try {
      runBlocking(block = BlockSyncGetOpacity(this, this, block))
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }.toFloat()
  }

  @Deprecated(
    message = "Use supportsBlendMode instead.",
    replaceWith = ReplaceWith("this.supportsBlendMode(block)")
  )
  override fun hasBlendMode(block: DesignBlock) = runBlocking(block = BlockSyncHasBlendMode(this, this, block)).also {
    engine.markIdleNot()
  } as Boolean

  override fun supportsBlendMode(block: DesignBlock): Boolean {
    return try {
      runBlocking(block = BlockSyncSupportsBlendMode(this, this, block))
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    } as Boolean
  }

  override fun setBlendMode(block: DesignBlock, blendMode: BlendMode) {
    try {
      runBlocking(block = BlockSyncSetBlendMode(this, this, block, blendMode))
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }
  }

  override fun getBlendMode(block: DesignBlock): BlendMode {
    return try {
      runBlocking(block = BlockSyncGetBlendMode(this, this, block))
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }.toInt().let { i -> BlendMode.values().first { i == it.value } }
  }

  @Deprecated(
    message = "Use type safe overload instead.",
    ReplaceWith("this.createEffect(EffectType.)")
  )
  override fun createEffect(type: String): DesignBlock {
    // The string overload has no rethrow wrapper, and its result is cast to DesignBlock without a
    // check.
    return runBlocking(block = BlockSyncCreateEffectString(this, this, type))
      .also {
        engine.markIdleNot()
      } as DesignBlock
  }

  override fun createEffect(type: EffectType): DesignBlock {
    return try {
      runBlocking(
        block = BlockSyncCreateEffectType(
          this,
          this,
          type
        )
      )
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }
  }

  @Deprecated(
    message = "Use hasEffects instead.",
    replaceWith = ReplaceWith("this.supportsEffects(block)")
  )
  override fun hasEffects(block: DesignBlock): Boolean {
    return try {
      runBlocking(block = BlockSyncHasEffects(this, this, block))
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    } as Boolean
  }

  /**
   * This is an expression body with no rethrow wrapper, unlike the deprecated hasEffects that
   * comes before it.
   */
  override fun supportsEffects(block: DesignBlock) = runBlocking(
    block = BlockSyncSupportsEffects(
      this,
      this,
      block
    )
  ).also {
    engine.markIdleNot()
  } as Boolean

  override fun getEffects(block: DesignBlock): List<DesignBlock> {
    return try {
      runBlocking(block = BlockSyncGetEffects(this, this, block))
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    } as
        List<DesignBlock>
  }
}

package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.asyncCallback

/**
 * Sets the rotation of a block in radians.
 *
 * @param block The block to set the rotation for.
 * @param radians The new rotation in radians.
 */
public suspend fun BlockApiImpl.setRotationSync(api: BaseApi<*>, block: Int, radians: Float): Unit =
  suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    // The native side completes this callback, which resumes the suspended coroutine. Its handle
    // identifies the pending request.
    val callback1 = BaseApi.NativeCallbackImpl(continuation, callback = asyncCallback)
    (api.nativeAPI as BlockNativeApi).setRotation((ubqId), block, radians, callback1)
    api.engine.markIdleNot()
    val handle = callback1.handle
    // Captured now so cancellation checks against the engine instance that issued the call, not a
    // later one.
    val ubqId = api.engine.ubqId
    // Release the pending native callback if the engine that issued it is still running.
    continuation.invokeOnCancellation { throwable ->
      if (!api.engine.isEngineRunning || ubqId != api.ubqId) return@invokeOnCancellation
      api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
  }

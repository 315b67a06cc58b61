/*
 * Creates a design block by passing the type's key to the native create call, then suspends until
 * the callback resumes the coroutine with the new block's Int id. On cancellation the pending
 * callback handle is released, guarded by the running and id check.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.DesignBlockType
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BaseApi<BlockNativeApi>.createBlockSync(impl: BlockApiImpl, blockType: DesignBlockType): Int =
  suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(continuation, asyncCallback = BaseApiAsyncCallback)
    // Only blockType.key crosses into native code, not the type object itself.
    nativeAPI.create(ubqId = impl.ubqId, type = blockType.key, callback = callback)
    // The engine is marked not idle only after the native request has been issued.
    engine.markIdleNot()
    val handle = callback.handle
    val ubqId = engine.ubqId
    // Release the pending native callback only while the same engine instance is still running.
    continuation.invokeOnCancellation {
      if (engine.isEngineRunning && ubqId == this@createBlockSync.ubqId) {
        engine.coreNativeApi.releaseCallback(ubqId, handle)
      }
    }
  }

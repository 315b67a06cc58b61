/*
 * Takes the blur type as a raw string passed straight to native createBlur, suspending until its
 * callback yields the blur's Int id. Cancellation releases the callback handle only while the
 * engine runs and the captured id still matches.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BaseApi<BlockNativeApi>.createBlurSync(impl: BlockApiImpl, type: String): Int =
  suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(continuation, asyncCallback = BaseApiAsyncCallback)
    nativeAPI.createBlur(ubqId = impl.ubqId, type = type, callback = callback)
    engine.markIdleNot()
    val handle = callback.handle
    val ubqId = engine.ubqId
    // Release the pending native callback only while the same engine instance is still running.
    continuation.invokeOnCancellation {
      if (engine.isEngineRunning && ubqId == this@createBlurSync.ubqId) {
        engine.coreNativeApi.releaseCallback(ubqId, handle)
      }
    }
  }

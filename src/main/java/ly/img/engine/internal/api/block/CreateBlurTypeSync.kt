/*
 * Creates a blur from a BlurType by sending its key to native createBlur, the same call the string
 * variant uses. It suspends until the callback resumes with the blur's Int id, and cancellation
 * releases the pending handle under the same engine check.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.BlurType
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BaseApi<BlockNativeApi>.createBlurTypeSync(
  impl: BlockApiImpl,
  type: BlurType,
): Int = suspendCancellableCoroutine { continuation ->
  requireValidEngine()
  val callback = BaseApi.NativeCallbackImpl(continuation, asyncCallback = BaseApiAsyncCallback)
  nativeAPI.createBlur(ubqId = impl.ubqId, type = type.key, callback = callback)
  engine.markIdleNot()
  val handle = callback.handle
  val ubqId = engine.ubqId
  // Release the pending native callback only while the same engine instance is still running.
  continuation.invokeOnCancellation {
    if (engine.isEngineRunning && ubqId == this@createBlurTypeSync.ubqId) {
      engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
  }
}

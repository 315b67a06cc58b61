/*
 * Scales a block around an anchor point through a native call and suspends until the native
 * callback resumes the coroutine with Unit. If the coroutine is cancelled, the pending callback
 * handle is released, but only while the engine that was captured at the start is still running.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal class ScaleSync (
  api: BaseApi<*>,
  blockApi: BlockApiImpl,
  block: Int,
  scale: Float,
  anchorX: Float,
  anchorY: Float
){
  suspend fun run() = suspendCancellableCoroutine<Unit> { continuation ->
    api.requireValidEngine()
    // The empty mapper discards the native result, so the coroutine resumes with Unit.
    val nativeCallback = BaseApi.NativeCallbackImpl(continuation, mapper = { })
    (api.nativeAPI as BlockNativeApi).scale(
      blockApi.ubqId,
      block,
      scale,
      anchorX,
      anchorY, nativeCallback
    )

    api.engine.markIdleNot()

    // The handle and the engine id are captured now; on cancellation, if the id no longer matches
    // api.ubqId, the release is skipped.
    val callbackHandle = nativeCallback.handle
    val ubqId = api.engine.ubqId

    // release the native callback only if the same engine instance is still running
    continuation.invokeOnCancellation { throwable ->
      if (api.engine.isEngineRunning && ubqId == api.ubqId) {
        api.engine.coreNativeApi.releaseCallback(ubqId, callbackHandle)
      }
    }
  }
  private val api: BaseApi<*> = api
  private val blockApi: BlockApiImpl = blockApi
  private val block: Int = block
  private val scale: Float = scale
  private val anchorX: Float = anchorX
  private val anchorY: Float = anchorY
}

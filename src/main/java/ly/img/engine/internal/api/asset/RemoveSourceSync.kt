/*
 * Removes a whole asset source by id as a suspend call, handing the continuation to a native
 * callback and releasing that callback if the waiting coroutine is cancelled.
 */
package ly.img.engine.internal.api.asset

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun removeSourceSync(
  api: BaseApi<*>,
  assetApi: AssetApiImpl,
  sourceId: String,
): Any? = suspendCancellableCoroutine { continuation ->
  api.requireValidEngine()

  val nativeCallback = BaseApi.NativeCallbackImpl(continuationValue = continuation)
  (api.nativeAPI as AssetNativeApi).removeSource(assetApi.ubqId, sourceId, nativeCallback)
  api.engine.markIdleNot()

  val handle = nativeCallback.handle
  val engineUbqId = api.engine.ubqId
  // Cancellation releases the pending callback only when the engine still runs and the api's id
  // equals the engine id captured above.
  continuation.invokeOnCancellation {
    // Release the native callback.
    if (api.engine.isEngineRunning && engineUbqId == api.ubqId) {
      api.engine.coreNativeApi.releaseCallback(engineUbqId, handle)
    }
  }
}

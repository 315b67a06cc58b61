/*
 * Removes one asset from a source as a cancellable suspend call: the coroutine's continuation is
 * placed in the native callback, and the caller resumes with whatever value reaches it.
 */
package ly.img.engine.internal.api.asset

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun removeAssetSync(
  api: BaseApi<*>,
  assetApi: AssetApiImpl,
  sourceId: String,
  assetId: String,
): Any? = suspendCancellableCoroutine { continuation ->
  api.requireValidEngine()

  val nativeCallback = BaseApi.NativeCallbackImpl(continuationValue = continuation)
  (api.nativeAPI as AssetNativeApi).removeAsset(assetApi.ubqId, sourceId, assetId, nativeCallback)
  api.engine.markIdleNot()

  // Handle and engine id are captured so that, if the caller is cancelled before completion, the
  // callback is released, but only while the same engine is still running.
  val handle = nativeCallback.handle
  val engineUbqId = api.engine.ubqId
  continuation.invokeOnCancellation {
    // Release the native callback.
    if (api.engine.isEngineRunning && engineUbqId == api.ubqId) {
      api.engine.coreNativeApi.releaseCallback(engineUbqId, handle)
    }
  }
}

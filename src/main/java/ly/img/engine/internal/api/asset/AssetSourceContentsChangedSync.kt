/*
 * Tells the native asset API that the source named by sourceId has changed contents and suspends
 * until the native callback resumes the coroutine. requireValidEngine runs first, and a
 * cancellation releases the callback handle unless the engine stopped or its id moved.
 */
package ly.img.engine.internal.api.asset

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApiAsync2Callback

internal suspend fun assetSourceContentsChangedSync(
  api: BaseApi<*>,
  assetApi: AssetApiImpl,
  sourceId: String,
) {
  return suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()

    val callback = NativeCallbackImpl(
      continuation = continuation,
      blockingCallback = BaseApiAsync2Callback,
    )

    (api.nativeAPI as AssetNativeApi).assetSourceContentsChanged(
      assetApi.ubqId,
      sourceId,
      callback,
    )

    api.engine.markIdleNot()

    val callbackHandle = callback.handle
    // If this id differs from api.ubqId at cancellation, the release is skipped.
    val apiUbqId = api.engine.ubqId
    // Release the native callback only if the engine that registered it is still running.
    continuation.invokeOnCancellation { _ ->
      if (!api.engine.isEngineRunning || apiUbqId != api.ubqId) return@invokeOnCancellation
      api.engine.coreNativeApi.releaseCallback(
        ubqId = apiUbqId,
        handle = callbackHandle,
      )
    }
  }
}

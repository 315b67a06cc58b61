/*
 * Registers a caller-built AssetSource with the native asset API and suspends until the native
 * callback resumes the coroutine. On cancellation the callback handle is released only while the
 * engine runs under the id captured at registration.
 */
package ly.img.engine.internal.api.asset

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.AssetSource
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApiAsync2Callback

internal suspend fun addSourceSync(
  api: BaseApi<*>,
  assetApi: AssetApiImpl,
  source: AssetSource,
) {
  return suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()

    val callback = NativeCallbackImpl(
      continuation = continuation,
      blockingCallback = BaseApiAsync2Callback,
    )

    (api.nativeAPI as AssetNativeApi).addSource(assetApi.ubqId, source, callback)

    api.engine.markIdleNot()

    val callbackHandle = callback.handle
    // Captured now so cancellation can tell whether api.ubqId has since changed; a mismatch skips
    // the release.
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

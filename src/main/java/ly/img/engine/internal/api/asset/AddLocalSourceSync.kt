/*
 * Wraps the given MIME types and apply handlers in a LocalAssetSource, hands it to the native
 * asset API under the asset API's id, and suspends until the native callback resumes the
 * coroutine. If the coroutine is cancelled first, the callback handle is released, but only while
 * the engine still runs and its id is unchanged.
 */
package ly.img.engine.internal.api.asset

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.Asset
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApiAsync2Callback

internal suspend fun addLocalSourceSync(
  api: BaseApi<*>,
  assetApi: AssetApiImpl,
  sourceId: String,
  supportedMimeTypes: List<String>,
  applyAsset: (suspend (Asset) -> Int)?,
  applyAssetToBlock: (suspend (Asset, Int) -> Unit)?,
) {
  return suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()

    // Completion from native code resumes this continuation through the callback, whose handle is
    // kept for cancellation.
    val callback = NativeCallbackImpl(
      continuation = continuation,
      blockingCallback = BaseApiAsync2Callback,
    )

    (api.nativeAPI as AssetNativeApi).addLocalSource(
      assetApi.ubqId,
      LocalAssetSource(
        supportedMimeTypes = supportedMimeTypes,
        sourceId = sourceId,
        applyAsset = applyAsset,
        applyAssetToBlock = applyAssetToBlock,
      ),
      applyAsset = applyAsset,
      applyAssetToBlock = applyAssetToBlock,
      callback,
    )

    api.engine.markIdleNot()

    val callbackHandle = callback.handle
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

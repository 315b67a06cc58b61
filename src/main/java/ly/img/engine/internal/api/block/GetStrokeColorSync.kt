/*
 * Reads a block's stroke color by suspending until the native block API answers through a callback
 * and returning that Color.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.Color
import ly.img.engine.internal.api.BaseApi

/**
 * @see BlockApiImpl.getStrokeColor
 */
internal suspend fun getStrokeColorSync(api: BaseApi<*>, blockUbqId: Int, block: Int): Color? {
  return suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    // The mapping lambda returns the native result unchanged, with no conversion.
    val callback = BaseApi.NativeCallbackImpl(continuation) { it }
    (api.nativeAPI as BlockNativeApi).getStrokeColor(blockUbqId, block, callback)
    api.engine.markIdleNot()
    // Cancelling the coroutine passes this callback's handle to GetStrokeColorCancellation for
    // release.
    continuation.invokeOnCancellation(
      GetStrokeColorCancellation(
        api = api,
        ubqId = api.engine.ubqId,
        handle = callback.handle,
      ),
    )
  }
}

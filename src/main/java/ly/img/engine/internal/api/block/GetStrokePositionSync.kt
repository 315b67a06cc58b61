/*
 * Reads a block's stroke position as an Int by suspending until the native block API answers
 * through a callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * @see BlockApiImpl.getStrokePosition
 */
internal suspend fun getStrokePositionSync(api: BaseApi<*>, blockUbqId: Int, block: Int): Int? {
  return suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    // The mapping lambda hands the native Int through unchanged.
    val callback = BaseApi.NativeCallbackImpl(continuation) { it }
    (api.nativeAPI as BlockNativeApi).getStrokePosition(blockUbqId, block, callback)
    api.engine.markIdleNot()
    // Cancellation passes the callback handle, with the ubqId taken at this point, to
    // GetStrokePositionCancellation.
    continuation.invokeOnCancellation(
      GetStrokePositionCancellation(
        api = api,
        ubqId = api.engine.ubqId,
        handle = callback.handle,
      ),
    )
  }
}

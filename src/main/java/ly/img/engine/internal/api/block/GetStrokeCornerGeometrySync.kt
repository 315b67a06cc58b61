/*
 * Reads a block's stroke corner geometry as an Int by suspending until the native block API
 * answers through a callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * @see BlockApiImpl.getStrokeCornerGeometry
 */
internal suspend fun getStrokeCornerGeometrySync(api: BaseApi<*>, blockUbqId: Int, block: Int): Int? {
  return suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(continuation) { it }
    (api.nativeAPI as BlockNativeApi).getStrokeCornerGeometry(blockUbqId, block, callback)
    api.engine.markIdleNot()
    // If the coroutine is cancelled first, the handler frees the native callback keyed by its
    // handle and ubqId.
    continuation.invokeOnCancellation(
      GetStrokeCornerGeometryCancellation(
        api = api,
        ubqId = api.engine.ubqId,
        handle = callback.handle,
      ),
    )
  }
}

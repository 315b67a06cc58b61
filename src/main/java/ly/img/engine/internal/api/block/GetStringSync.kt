/*
 * Reads a block's string property by suspending until the native block API answers through a
 * callback, then cancellation hooks release that callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * @see BlockApiImpl.getString
 */
internal suspend fun getStringSync(api: BaseApi<*>, blockUbqId: Int, block: Int, property: String): String? {
  return suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(continuation) { it }
    (api.nativeAPI as BlockNativeApi).getString(blockUbqId, block, property, callback)
    api.engine.markIdleNot()
    // On cancellation, the callback handle is released under the engine's ubqId captured here, not
    // a later one.
    continuation.invokeOnCancellation(
      GetStringCancellation(
        api = api,
        ubqId = api.engine.ubqId,
        handle = callback.handle,
      ),
    )
  }
}

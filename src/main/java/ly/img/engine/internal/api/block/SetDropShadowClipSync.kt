/*
 * Sets whether a block's drop shadow is clipped, through the native block API, and suspends until
 * the native callback resumes. If the coroutine is cancelled, SetDropShadowClipCancel releases
 * that callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.setDropShadowClipSync(
    api: BaseApi<Any>,
    block: Int,
    clip: Boolean,
): Unit = suspendCancellableCoroutine { cont ->
  api.requireValidEngine()
  val callback = BaseApi.NativeCallbackImpl(cont, onResult = { })
  (api.nativeAPI as BlockNativeApi).setDropShadowClip(ubqId, block, clip, callback)

  api.engine.markIdleNot()

  // This ubqId is captured for the cancel handler, which checks it against the engine's current
  // ubqId.
  val ubqId = api.engine.ubqId

  // If the coroutine is cancelled, remove the callback from the native API.
  cont.invokeOnCancellation(SetDropShadowClipCancel(api, ubqId, callback.handle))
}

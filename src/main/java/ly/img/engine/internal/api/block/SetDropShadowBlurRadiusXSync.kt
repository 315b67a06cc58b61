/*
 * Sets a block's drop-shadow blur radius on the X axis through the native block API and suspends
 * until the native callback resumes. If the coroutine is cancelled, SetDropShadowBlurRadiusXCancel
 * releases that callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.setDropShadowBlurRadiusXSync(
    api: BaseApi<Any>,
    block: Int,
    blurRadiusX: Float,
): Unit = suspendCancellableCoroutine { cont ->
  api.requireValidEngine()
  val callback = BaseApi.NativeCallbackImpl(cont, onResult = { })
  (api.nativeAPI as BlockNativeApi).setDropShadowBlurRadiusX(ubqId, block, blurRadiusX, callback)

  api.engine.markIdleNot()

  // This ubqId is captured for the cancel handler, which compares it with the engine's current
  // ubqId before releasing the callback.
  val ubqId = api.engine.ubqId

  // If the coroutine is cancelled, remove the callback from the native API.
  cont.invokeOnCancellation(SetDropShadowBlurRadiusXCancel(api, ubqId, callback.handle))
}

/*
 * Writes a double property on a block through the native block API and suspends until the native
 * callback resumes. If the coroutine is cancelled, SetDoubleCancel releases that callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.setDoubleSync(
  api: BaseApi<Any>,
  block: Int,
  property: String,
  value: Double,
): Unit = suspendCancellableCoroutine { cont ->
  api.requireValidEngine()
  // The onResult handler does nothing because this setter returns Unit.
  val callback = BaseApi.NativeCallbackImpl(cont, onResult = { })
  (api.nativeAPI as BlockNativeApi).setDouble(ubqId, block, property, value, callback)

  api.engine.markIdleNot()

  val ubqId = api.engine.ubqId

  // If the coroutine is cancelled, remove the callback from the native API.
  cont.invokeOnCancellation(SetDoubleCancel(api, ubqId, callback.handle))
}

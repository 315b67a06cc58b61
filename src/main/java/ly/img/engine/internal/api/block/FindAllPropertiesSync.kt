/*
 * Suspends until the native block API returns every property name of the given block id as
 * strings. The request is sent first, and then the callback handle and the engine ubqId are
 * captured for the cancellation hook.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

public suspend fun findAllPropertiesSync(
  api: BaseApi<*>,
  blockApi: BlockApiImpl,
  block: Int,
): List<String> = suspendCancellableCoroutine {
  api.requireValidEngine()
  val callback = BaseApi.NativeCallbackImpl<List<String>>(it, jsonParser = BaseApiAsyncCallback)

  val nativeApi = (api.nativeAPI as BlockNativeApi)
 nativeApi.findAllProperties(blockApi.ubqId,block,callback)
  api.engine.markIdleNot()

  val handle = callback.handle
  // This is read at call time, and the hook later compares it with api.ubqId before releasing.
  val nativeUbqId = api.engine.ubqId
  // Releases the native callback only if the engine instance that issued it is still running
  val cancellationHandler: (Throwable?) -> Unit = { _ ->
    if (api.engine.isEngineRunning && nativeUbqId == api.ubqId) {
      (api.engine.coreNativeApi).releaseCallback(nativeUbqId, handle)
    }
  }
  it.invokeOnCancellation(cancellationHandler)
}

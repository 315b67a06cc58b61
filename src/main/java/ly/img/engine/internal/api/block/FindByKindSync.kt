/*
 * Looks up the ids of all blocks whose kind matches blockKind and returns them once the native
 * callback replies. Engine validity is checked before any callback or native call is made, and
 * cancellation later releases the pending callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

public suspend fun findByKindSync(
  api: BaseApi<*>,
  blockApi: BlockApiImpl,
  blockKind: String,
): List<Int> = suspendCancellableCoroutine {
  // This check comes first, before any native callback is allocated.
  api.requireValidEngine()
  val callback = BaseApi.NativeCallbackImpl<List<Int>>(it, jsonParser = BaseApiAsyncCallback)

  val nativeApi = (api.nativeAPI as BlockNativeApi)
 nativeApi.findByKind(blockApi.ubqId,blockKind,callback)
  api.engine.markIdleNot()

  val handle = callback.handle
  val nativeUbqId = api.engine.ubqId
  // Releases the native callback only if the engine instance that issued it is still running
  val cancellationHandler: (Throwable?) -> Unit = { _ ->
    if (api.engine.isEngineRunning && nativeUbqId == api.ubqId) {
      (api.engine.coreNativeApi).releaseCallback(nativeUbqId, handle)
    }
  }
  it.invokeOnCancellation(cancellationHandler)
}

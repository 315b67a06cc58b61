/*
 * Fetches the ids of all selected blocks from the native block API, suspending the coroutine until
 * the native callback answers.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

public suspend fun findAllSelectedSync(api: BaseApi<*>, blockApi: BlockApiImpl): List<Int> = suspendCancellableCoroutine {
  api.requireValidEngine()
  // The callback wraps the continuation together with a JSON parser, and the native answer reaches
  // the caller through it.
  val callback = BaseApi.NativeCallbackImpl<List<Int>>(it, jsonParser = BaseApiAsyncCallback)

  // This is an unchecked cast, so a nativeAPI of another type throws ClassCastException here.
  val nativeApi = (api.nativeAPI as BlockNativeApi)
 nativeApi.findAllSelected(blockApi.ubqId,callback)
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

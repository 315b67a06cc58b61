/*
 * Asks the native block API for all placeholder block ids and suspends until they arrive as a
 * list. The continuation travels inside a native callback, and its handle is kept so that
 * cancellation can free it.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

public suspend fun findAllPlaceholdersSync(api: BaseApi<*>, blockApi: BlockApiImpl): List<Int> = suspendCancellableCoroutine {
  api.requireValidEngine()
  val callback = BaseApi.NativeCallbackImpl<List<Int>>(it, jsonParser = BaseApiAsyncCallback)

  val nativeApi = (api.nativeAPI as BlockNativeApi)
 nativeApi.findAllPlaceholders(blockApi.ubqId,callback)
  api.engine.markIdleNot()

  val handle = callback.handle
  val nativeUbqId = api.engine.ubqId
  // Releases the native callback only if the engine instance that issued it is still running
  val cancellationHandler: (Throwable?) -> Unit = { _ ->
    if (api.engine.isEngineRunning && nativeUbqId == api.ubqId) {
      (api.engine.coreNativeApi).releaseCallback(nativeUbqId, handle)
    }
  }
  // Registering after the native call still works, because a coroutine that is already cancelled
  // runs this handler immediately.
  it.invokeOnCancellation(cancellationHandler)
}

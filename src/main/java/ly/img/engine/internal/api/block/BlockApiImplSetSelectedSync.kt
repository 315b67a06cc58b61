package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.asyncCallback

/**
 * Sets whether a block is selected or not.
 *
 * @param block The block to set the selection state for.
 * @param selected True to select the block, false to deselect.
 */
public suspend fun BlockApiImpl.setSelectedSync(
  api: BaseApi<*>,
  block: Int,
  selected: Boolean,
): Unit = suspendCancellableCoroutine { continuation ->
  api.requireValidEngine()
  // Native completion of setSelected resumes the coroutine through this callback.
  val callback1 = BaseApi.NativeCallbackImpl(continuation, callback = asyncCallback)
  (api.nativeAPI as BlockNativeApi).setSelected(
    (ubqId),
    block,
    selected,
    callback1,
  )
  api.engine.markIdleNot()
  val handle = callback1.handle
  val ubqId = api.engine.ubqId
  // On cancellation the pending native callback is released, but only while the engine runs and
  // still has the captured id.
  continuation.invokeOnCancellation { throwable ->
    if (!api.engine.isEngineRunning || ubqId != api.ubqId) return@invokeOnCancellation
    api.engine.coreNativeApi.releaseCallback(ubqId, handle)
  }
}

package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.asyncCallback

/**
 * Sets the shape for a block.
 *
 * @param block The block to set the shape for.
 * @param shape The shape block ID.
 */
public suspend fun BlockApiImpl.setShapeSync(
  api: BaseApi<*>,
  block: Int,
  shape: Int,
): Unit = suspendCancellableCoroutine { continuation ->
  api.requireValidEngine()
  // Bridges the native completion back to the suspended coroutine.
  val callback1 = BaseApi.NativeCallbackImpl(continuation, callback = asyncCallback)
  (api.nativeAPI as BlockNativeApi).setShape(
    (ubqId),
    block,
    shape,
    callback1,
  )
  api.engine.markIdleNot()
  val handle = callback1.handle
  val ubqId = api.engine.ubqId
  // Skipped when the engine stopped or its id changed, because the handle belongs to the engine
  // instance captured above.
  continuation.invokeOnCancellation { throwable ->
    if (!api.engine.isEngineRunning || ubqId != api.ubqId) return@invokeOnCancellation
    api.engine.coreNativeApi.releaseCallback(ubqId, handle)
  }
}

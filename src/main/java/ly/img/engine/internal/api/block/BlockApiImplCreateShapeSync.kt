/*
 * Suspends until the native block API creates a shape of the given type, passing the type's key
 * and a callback built around the continuation, which returns the Int result; cancelling releases
 * that callback's handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.ShapeType
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal class BlockApiImplCreateShapeSync(val api: BaseApi<*>, val blockApiImpl: BlockApiImpl, val type: ShapeType) {
  suspend operator fun invoke(): Int = suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    val asyncCallback = BaseApi.NativeCallbackImpl(
      continuation,
      callback = BaseApiAsyncCallback,
    )
    (api.nativeAPI as BlockNativeApi).createShape(
      blockApiImpl.ubqId,
      type.key,
      asyncCallback,
    )
    api.engine.markIdleNot()
    // The engine's ubqId and the callback handle are captured at this point, so the cancel handler
    // can release exactly this request's callback.
    continuation.invokeOnCancellation(
      BlockApiImplCreateShapeSyncCancel(
        api,
        api.engine.ubqId,
        asyncCallback.handle,
      ),
    )
  }
}

/*
 * Suspends the caller until the native layer creates an animation of the given type and resumes
 * with its Int id. The native request gets a callback wrapping the continuation, and cancelling
 * the coroutine first releases that callback's handle through the core native API.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.AnimationType
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BaseApi<BlockNativeApi>.createAnimationSync(
  impl: BlockApiImpl,
  type: AnimationType,
): Int = suspendCancellableCoroutine { continuation ->
  requireValidEngine()
  // The callback must exist before the native call, since its handle is what cancellation later
  // releases.
  val callback = BaseApi.NativeCallbackImpl(continuation, asyncCallback = BaseApiAsyncCallback)
  nativeAPI.createAnimation(ubqId = impl.ubqId, type = type.key, callback = callback)
  engine.markIdleNot()
  // Handle and id are captured now so the cancellation handler can compare them after the engine
  // may have changed.
  val handle = callback.handle
  val ubqId = engine.ubqId
  // Release the pending native callback only while the same engine instance is still running.
  continuation.invokeOnCancellation {
    if (engine.isEngineRunning && ubqId == this@createAnimationSync.ubqId) {
      engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
  }
}

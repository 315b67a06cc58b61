/*
 * Suspends until the native block API destroys the given block, completing through a callback
 * built around the continuation; if the coroutine is cancelled first, the pending callback handle
 * is released.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal class BlockApiImplDestroySync(val api: BaseApi<*>, val blockApiImpl: BlockApiImpl, val block: Int) {
  suspend operator fun invoke(): Unit = suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    val asyncCallback = BaseApi.NativeCallbackImpl(
      continuation,
      callback = BaseApiAsyncCallback,
    )
    (api.nativeAPI as BlockNativeApi).destroy(
      blockApiImpl.ubqId,
      block,
      asyncCallback,
    )
    api.engine.markIdleNot()
    continuation.invokeOnCancellation(
      BlockApiImplDestroySyncCancel(
        api,
        api.engine.ubqId,
        asyncCallback.handle,
      ),
    )
  }
}

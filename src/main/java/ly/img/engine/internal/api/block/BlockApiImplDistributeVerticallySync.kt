/*
 * Same flow as the horizontal call: the block list and a continuation-backed callback go to the
 * native block API, and the coroutine stays suspended until that callback completes it.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal class BlockApiImplDistributeVerticallySync(
  val api: BaseApi<*>,
  val blockApiImpl: BlockApiImpl,
  val blocks: List<Int>,
) {
  suspend operator fun invoke(): Unit = suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    val asyncCallback = BaseApi.NativeCallbackImpl(
      continuation,
      callback = BaseApiAsyncCallback,
    )
    (api.nativeAPI as BlockNativeApi).distributeVertically(
      blockApiImpl.ubqId,
      blocks,
      asyncCallback,
    )
    api.engine.markIdleNot()
    // Registered after the native call so the handle given to the cancel handler refers to this
    // request's callback.
    continuation.invokeOnCancellation(
      BlockApiImplDistributeVerticallySyncCancel(
        api,
        api.engine.ubqId,
        asyncCallback.handle,
      ),
    )
  }
}

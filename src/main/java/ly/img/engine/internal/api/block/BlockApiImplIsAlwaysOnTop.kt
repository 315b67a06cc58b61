/*
 * Asks the native block API whether a block is always on top, and suspends until the continuation
 * wrapped by the native callback is resumed. On cancellation, a dedicated CompletionHandler
 * releases the callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BaseApi<*>.isAlwaysOnTop(blockApiImpl: BlockApiImpl, block: Int): Boolean {
    return suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, callback = BaseApiAsyncCallback)
        (nativeAPI as BlockNativeApi).isAlwaysOnTop(
            blockApiImpl.ubqId,
            block,
            callback,
        )
        engine.markIdleNot()
        // The engine id and the handle are fixed when the handler is built, so a later id change
        // blocks the release.
        continuation.invokeOnCancellation(
            BlockApiImplIsAlwaysOnTopCancel(
                api = this,
                ubqId = engine.ubqId,
                handle = callback.handle,
            ),
        )
    }
}

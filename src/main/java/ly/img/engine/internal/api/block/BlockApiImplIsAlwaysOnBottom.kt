/*
 * Asks the native block API whether a block is always on the bottom, and suspends until the
 * continuation held by the native callback is resumed. Cancellation cleanup is delegated to a
 * separate CompletionHandler class.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BaseApi<*>.isAlwaysOnBottom(blockApiImpl: BlockApiImpl, block: Int): Boolean {
    return suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, callback = BaseApiAsyncCallback)
        (nativeAPI as BlockNativeApi).isAlwaysOnBottom(
            blockApiImpl.ubqId,
            block,
            callback,
        )
        engine.markIdleNot()
        // The handler receives the engine id and the handle as they are now, not as they are when
        // cancellation happens.
        continuation.invokeOnCancellation(
            BlockApiImplIsAlwaysOnBottomCancel(
                api = this,
                ubqId = engine.ubqId,
                handle = callback.handle,
            ),
        )
    }
}

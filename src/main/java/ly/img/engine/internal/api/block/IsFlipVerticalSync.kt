/*
 * Asks the native block API whether a block is flipped vertically and suspends until the callback
 * built on the continuation delivers a Boolean.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

internal suspend fun BaseApi<*>.isFlipVerticalSync(blockApi: BlockApiImpl, block: Int): Boolean = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = NativeCallbackImpl(continuation = continuation, transform = { it as Boolean })
    (nativeAPI as BlockNativeApi).isFlipVertical(blockApi.ubqId, block,callback)
    engine.markIdleNot()
    // This is registered after the native call because it needs callback.handle, which it releases
    // on cancellation only while the engine runs.
    continuation.invokeOnCancellation(IsFlipVerticalSyncCancel(this,engine.ubqId,callback.handle))
}

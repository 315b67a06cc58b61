/*
 * Suspends until the native block API answers whether a block is flipped horizontally, then
 * resumes with that Boolean. On cancellation, a handler built from the engine id and callback
 * handle frees the native callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.isFlipHorizontalSync(blockApiImpl: BlockApiImpl, block: Int): Boolean =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, mapResult = { it as Boolean })
        (nativeAPI as BlockNativeApi).isFlipHorizontal(blockApiImpl.ubqId, block, callback)
        engine.markIdleNot()
        // Release the native callback if the coroutine gets cancelled
        continuation.invokeOnCancellation(BlockApiImplIsFlipHorizontalSyncCancel(this,
            engine.ubqId,
            callback.handle)
        )
    }

/*
 * Suspends until the native getChildren callback delivers the block's child ids as a List<Int>;
 * cancelling frees the pending callback handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.getChildrenInlinedSync(block: Int): List<Int> =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        // With the identity transform, the list is returned exactly as the callback supplies it,
        // with no copying or filtering here.
        val callback = BaseApi.NativeCallbackImpl(continuation, transform = { it })
        nativeAPI.getChildren(
            ubqId,
            block,
            callback
        )
        engine.markIdleNot()
        continuation.invokeOnCancellation(
            GetChildrenCancellationHandler(
                this,
                engine.ubqId,
                callback.handle
            )
        )
    }

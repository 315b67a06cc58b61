/*
 * Suspends the caller while the native getBlendMode request runs, with a callback object holding
 * the continuation; cancelling frees that callback's native handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.getBlendModeInlinedSync(block: Int): Int =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, transform = { it })
        nativeAPI.getBlendMode(
            ubqId,
            block,
            callback
        )
        engine.markIdleNot()
        // engine.ubqId is captured now, so a later cancel releases the handle only if that same
        // engine instance is still running.
        continuation.invokeOnCancellation(
            GetBlendModeCancellationHandler(
                this,
                engine.ubqId,
                callback.handle
            )
        )
    }

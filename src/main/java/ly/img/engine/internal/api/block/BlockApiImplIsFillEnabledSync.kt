/*
 * Suspends until the native API reports whether a block's fill is enabled, then resumes with the
 * answer; on cancellation the pending native callback is released.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.isFillEnabledSync(blockApiImpl: BlockApiImpl, block: Int): Boolean =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        // mapResult converts the untyped native result into the Boolean this function returns.
        val callback = BaseApi.NativeCallbackImpl(continuation, mapResult = { it as Boolean })
        (nativeAPI as BlockNativeApi).isFillEnabled(blockApiImpl.ubqId, block, callback)
        engine.markIdleNot()
        // Release the native callback if the coroutine gets cancelled
        continuation.invokeOnCancellation(BlockApiImplIsFillEnabledSyncCancel(this,
            engine.ubqId,
            callback.handle)
        )
    }

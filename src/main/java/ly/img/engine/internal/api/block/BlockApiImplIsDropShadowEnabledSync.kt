/*
 * Suspends the caller until the native block API reports whether a block's drop shadow is enabled,
 * then resumes with that Boolean. If the coroutine is cancelled first, a cleanup object releases
 * the pending native callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.isDropShadowEnabledSync(blockApiImpl: BlockApiImpl, block: Int): Boolean =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, mapResult = { it as Boolean })
        (nativeAPI as BlockNativeApi).isDropShadowEnabled(blockApiImpl.ubqId, block, callback)
        engine.markIdleNot()
        // Release the native callback if the coroutine gets cancelled
        continuation.invokeOnCancellation(
            BlockApiImplIsDropShadowEnabledSyncCancel(this,
                engine.ubqId,
                callback.handle)
        )
    }

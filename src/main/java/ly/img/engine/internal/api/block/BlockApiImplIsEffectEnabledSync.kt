/*
 * Turns the native isEffectEnabled call into a suspending query that resumes with the effect
 * block's enabled state, and frees the native callback on cancellation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.isEffectEnabledSync(blockApiImpl: BlockApiImpl, effectBlock: Int): Boolean =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, mapResult = { it as Boolean })
        (nativeAPI as BlockNativeApi).isEffectEnabled(blockApiImpl.ubqId, effectBlock, callback)
        engine.markIdleNot()
        // Release the native callback if the coroutine gets cancelled
        continuation.invokeOnCancellation(BlockApiImplIsEffectEnabledSyncCancel(this,
            engine.ubqId,
            callback.handle)
        )
    }

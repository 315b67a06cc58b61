/*
 * Suspends the caller while the native block API enables or disables an effect block, passing it a
 * callback built around the coroutine continuation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.setEffectEnabledSync(
    impl: BlockApiImpl,
    effectBlock: Int,
    enabled: Boolean,
): Unit = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    // The handle of this callback is what the cancellation handler below passes to the engine's
    // releaseCallback.
    val callback = BaseApi.NativeCallbackImpl(continuation) { }
    val nativeApi = nativeAPI as BlockNativeApi
    nativeApi.setEffectEnabled(
        ubqId = impl.ubqId,
        effectBlock = effectBlock,
        enabled = enabled,
        callback = callback,
    )
    engine.markIdleNot()
    continuation.invokeOnCancellation(
        SetEffectEnabledCallback(
            this,
            ubqId = engine.ubqId,
            handle = callback.handle,
        ),
    )
}

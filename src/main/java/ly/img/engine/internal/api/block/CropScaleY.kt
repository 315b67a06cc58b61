package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Asks the native engine for the vertical crop scale of [block] and suspends until the result arrives.
 */
internal suspend fun BlockApiImpl.cropScaleY(
    api: BaseApi<*>,
    block: Int,
): Float = suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    // Casts the native result to Float; another type fails the cast.
    val callback = BaseApi.NativeCallbackImpl(continuation, callback = { it as Float })
    (api.nativeAPI as BlockNativeApi).getCropScaleY(ubqId, block, callback)
    api.engine.markIdleNot()
    val handle = callback.handle
    val ubq = api.engine.ubqId

    // May be registered only once; fires immediately if the continuation is already cancelled.
    continuation.invokeOnCancellation(CropScaleYReleaser(api, ubq, handle))
}

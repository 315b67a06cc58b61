package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Asks the native engine for the horizontal crop scale of [block] and suspends until the result arrives.
 */
internal suspend fun BlockApiImpl.cropScaleX(
    api: BaseApi<*>,
    block: Int,
): Float = suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(continuation, callback = { it as Float })
    (api.nativeAPI as BlockNativeApi).getCropScaleX(ubqId, block, callback)
    api.engine.markIdleNot()
    val handle = callback.handle
    val ubq = api.engine.ubqId

    // Only cancellation triggers a release; a normal result leaves the handle alone.
    continuation.invokeOnCancellation(CropScaleXReleaser(api, ubq, handle))
}

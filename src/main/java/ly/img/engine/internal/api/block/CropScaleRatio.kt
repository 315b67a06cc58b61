package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Asks the native engine for the crop scale ratio of [block] and suspends until the result arrives.
 */
internal suspend fun BlockApiImpl.cropScaleRatio(
    api: BaseApi<*>,
    block: Int,
): Float = suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    // The native result is cast to Float; any other type fails here.
    val callback = BaseApi.NativeCallbackImpl(continuation, callback = { it as Float })
    (api.nativeAPI as BlockNativeApi).getCropScaleRatio(ubqId, block, callback)
    api.engine.markIdleNot()
    val handle = callback.handle
    // Captured now; at cancellation the releaser compares it with the current id.
    val ubq = api.engine.ubqId

    // Registered after the request, yet it still fires if cancellation came first.
    continuation.invokeOnCancellation(CropScaleRatioReleaser(api, ubq, handle))
}

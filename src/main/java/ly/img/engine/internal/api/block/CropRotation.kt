package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Asks the native engine for the crop rotation of [block] and suspends until the result arrives.
 */
internal suspend fun BlockApiImpl.cropRotation(
    api: BaseApi<*>,
    block: Int,
): Float = suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    // Results that are not Float fail this cast.
    val callback = BaseApi.NativeCallbackImpl(continuation, callback = { it as Float })
    (api.nativeAPI as BlockNativeApi).getCropRotation(ubqId, block, callback)
    api.engine.markIdleNot()
    // The handle and id are captured before the cancellation handler that uses them is registered.
    val handle = callback.handle
    val ubq = api.engine.ubqId

    // Runs only on cancellation, and at once if already cancelled, so the pending handle is still
    // released.
    continuation.invokeOnCancellation(CropRotationReleaser(api, ubq, handle))
}

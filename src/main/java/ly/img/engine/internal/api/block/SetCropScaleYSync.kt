/*
 * Suspends until the native crop-scale-Y call answers through a callback, then resumes with Unit.
 * If the coroutine is cancelled first, SetCropScaleYSyncCancellation releases that callback's
 * handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

@Suppress("UNCHECKED_CAST")
internal suspend inline fun BaseApi<*>.setCropScaleYSync(
    blockApi: BlockApiImpl,
    block: Int,
    scaleY: Float,
) = suspendCancellableCoroutine<Unit> { continuation ->
    requireValidEngine()
    // The empty transform discards whatever the native side reports, so the continuation always
    // resumes with Unit.
    val callback = BaseApi.NativeCallbackImpl<Unit>(continuation, transform = { })
    (this.nativeAPI as BlockNativeApi).setCropScaleY(
        blockApi.ubqId,
        block,
        scaleY,
        callback
    )
    engine.markIdleNot()
    continuation.invokeOnCancellation(
        SetCropScaleYSyncCancellation(
            this,
            engine.ubqId,
            callback.handle
        )
    )
}

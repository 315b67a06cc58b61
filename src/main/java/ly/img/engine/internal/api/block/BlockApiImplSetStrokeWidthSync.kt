/*
 * Sets a block's stroke width natively and suspends until the native callback resumes the caller;
 * cancelling frees the pending callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Set the stroke width of the block.
 *
 * @param block  The block.
 * @param width  The stroke width.
 */
internal suspend fun BaseApi<*>.setStrokeWidthSync(
    blockApi: BlockApiImpl,
    block: Int,
    width: Float,
) = suspendCancellableCoroutine<Unit> { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(
        continuation = continuation,
    ) { }
    (nativeAPI as BlockNativeApi).setStrokeWidth(
        blockApi.ubqId,
        block,
        width,
        callback,
    )
    // Marks the engine as not idle right after the native request is issued.
    engine.markIdleNot()

    // These values are taken at call time and compared on cancellation with the api's current id.
    val currentHandle = callback.handle
    val currentUbqId = engine.ubqId
    continuation.invokeOnCancellation(
        BlockApiImplSetStrokeWidthSyncCancel(
            this,
            ubqId = currentUbqId,
            handle = currentHandle,
        ),
    )
}

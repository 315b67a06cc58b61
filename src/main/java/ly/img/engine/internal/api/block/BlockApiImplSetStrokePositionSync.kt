/*
 * Sets a block's stroke position natively and suspends until the native callback resumes the
 * continuation; cancelling releases the pending callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.StrokePosition
import ly.img.engine.internal.api.BaseApi

/**
 * Set the [StrokePosition] of the stroke on the block.
 *
 * @param block     The block.
 * @param position  The stroke position.
 */
internal suspend fun BaseApi<*>.setStrokePositionSync(
    blockApi: BlockApiImpl,
    block: Int,
    position: StrokePosition,
) = suspendCancellableCoroutine<Unit> { continuation ->
    requireValidEngine()
    // The position is sent as its enum ordinal, so reordering StrokePosition constants changes
    // what native code receives.
    val callback = BaseApi.NativeCallbackImpl(
        continuation = continuation,
    ) { }
    (nativeAPI as BlockNativeApi).setStrokePosition(
        blockApi.ubqId,
        block,
        position.ordinal,
        callback,
    )
    engine.markIdleNot()

    // Captured now so cancellation releases this handle only on the same running engine.
    val currentHandle = callback.handle
    val currentUbqId = engine.ubqId
    continuation.invokeOnCancellation(
        BlockApiImplSetStrokePositionSyncCancel(
            this,
            ubqId = currentUbqId,
            handle = currentHandle,
        ),
    )
}

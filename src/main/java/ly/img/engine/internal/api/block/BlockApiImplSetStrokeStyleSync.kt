/*
 * Sets a block's stroke style natively and suspends the caller until the native callback
 * completes; a cancellation handler frees that callback afterwards.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.StrokeStyle
import ly.img.engine.internal.api.BaseApi

/**
 * Set the [StrokeStyle] of the stroke on the block.
 *
 * @param block The block.
 * @param style The stroke style.
 */
internal suspend fun BaseApi<*>.setStrokeStyleSync(
    blockApi: BlockApiImpl,
    block: Int,
    style: StrokeStyle,
) = suspendCancellableCoroutine<Unit> { continuation ->
    requireValidEngine()
    // StrokeStyle goes over as its ordinal, so the order of StrokeStyle constants decides the
    // native value.
    val callback = BaseApi.NativeCallbackImpl(
        continuation = continuation,
    ) { }
    (nativeAPI as BlockNativeApi).setStrokeStyle(
        blockApi.ubqId,
        block,
        style.ordinal,
        callback,
    )
    engine.markIdleNot()

    val currentHandle = callback.handle
    val currentUbqId = engine.ubqId
    // The release is skipped when the engine has stopped or its id has changed since the call.
    continuation.invokeOnCancellation(
        BlockApiImplSetStrokeStyleSyncCancel(
            this,
            ubqId = currentUbqId,
            handle = currentHandle,
        ),
    )
}

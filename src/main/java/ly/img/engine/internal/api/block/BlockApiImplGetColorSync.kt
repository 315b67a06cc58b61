/*
 * Requests a block property's Color from the native layer and suspends until its callback answers,
 * casting the result to Color. Cancellation releases the native callback through
 * BlockApiImplGetColorSyncCallback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.Color
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<BlockNativeApi>.blockApiImplGetColorSync(
    impl: BlockApiImpl,
    block: Int,
    property: String,
): Color = suspendCancellableCoroutine { cont ->
    requireValidEngine()
    val nativeCallbackImpl = BaseApi.NativeCallbackImpl(cont, transform = { it as Color })
    nativeAPI.getColor(impl.ubqId, block, property, nativeCallbackImpl)
    engine.markIdleNot()
    // Saved for the cancellation handler, which releases it only while the engine is running.
    val callbackHandle = nativeCallbackImpl.handle
    val ubqId = engine.ubqId
    // Release the native callback when the coroutine is cancelled
    cont.invokeOnCancellation(BlockApiImplGetColorSyncCallback(this, ubqId, callbackHandle))
}

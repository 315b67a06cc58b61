/*
 * Reads a block's opacity as a Float from the native engine, suspending until the registered
 * callback resumes the caller.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

suspend fun BaseApi<BlockNativeApi>.getOpacity(blockApi: BlockApiImpl, block: Int): Float = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<Float>(
        continuation = continuation,
        executor = BaseApiAsyncCallback,
    )
    nativeAPI.getOpacity(blockApi.ubqId, block, callback)
    engine.markIdleNot()
    // On cancellation the handle is released only if the engine still runs and its ubqId still
    // matches.
    continuation.invokeOnCancellation(
        BlockApiImplGetOpacityCancel(this, engine.ubqId, callback.handle),
    )
}

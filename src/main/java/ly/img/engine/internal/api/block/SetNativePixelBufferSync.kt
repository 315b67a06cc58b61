/*
 * Suspends until the native block API attaches a native pixel buffer of the given width and height
 * to a pixel-stream fill, then resumes with the Int from the native callback. If the coroutine is
 * cancelled first, SetNativePixelBufferSyncCancel releases the pending handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

private suspend fun BaseApi<*>.setNativePixelBufferSync(
    block: BlockApiImpl,
    pixelStreamFill: Int,
    width: Int,
    height: Int,
): Int =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, onResult = BaseApiAsyncCallback)
        val nativeApi = nativeAPI as BlockNativeApi
        // With no bound context this throws IllegalArgumentException before the native call, so no
        // native request is started.
        require(block.engine.boundContext != null) {
            "setNativePixelBuffer should be called after one of the Engine.bind methods."
        }
        nativeApi.setNativePixelBuffer(
            block.ubqId,
            pixelStreamFill,
            width,
            height,
            callback,
        )
        engine.markIdleNot()
        continuation.invokeOnCancellation(
            SetNativePixelBufferSyncCancel(
                this,
                engine.ubqId,
                callback.handle,
            ),
        )
    }

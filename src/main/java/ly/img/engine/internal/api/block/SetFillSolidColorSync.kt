/*
 * Suspends until native code has applied a solid RGBA fill color to a block. It bridges the
 * coroutine to a native callback whose handle is freed if the coroutine is cancelled first.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.RGBAColor
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.setFillSolidColorSync(blockApi: BlockApiImpl, block: Int, color: RGBAColor) {
    return suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        // The success hook is empty because the suspend call returns Unit, so there is no result
        // to convert.
        val callback = BaseApi.NativeCallbackImpl(
            continuation = continuation,
            onSuccessSync = { },
        )
        (nativeAPI as BlockNativeApi).setFillSolidColor(blockApi.ubqId, block, color, callback)
        engine.markIdleNot()
        val handle = callback.handle
        val ubqId = engine.ubqId
        // release the callback handle if the same engine instance is still running
        continuation.invokeOnCancellation {
            if (engine.isEngineRunning && ubqId == this.ubqId) {
                engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
}

/*
 * Suspends the caller until the native block API delivers the gradient color stops of a block
 * property, turning a callback-based native request into a coroutine; cancellation releases the
 * pending native callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.GradientColorStop
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend inline fun BaseApi<*>.getGradientColorStopsSync(impl: BlockApiImpl, block: Int, property: String): List<GradientColorStop> =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        // The handler receives the continuation, so the result reaches the caller through it, not
        // through this block.
        val callbackHandler = BaseApi.NativeCallbackImpl(continuation, onSuccessInt = BaseApiAsyncCallback)
        (nativeAPI as BlockNativeApi).getGradientColorStops(impl.ubqId, block, property, callbackHandler)
        engine.markIdleNot()
        val handle = callbackHandler.handle
        val ubqId = engine.ubqId
        // Release the native callback only if the engine that registered it is still running.
        continuation.invokeOnCancellation {
            if (engine.isEngineRunning && ubqId == this.ubqId) {
                engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }

/*
 * Suspends until the native block API returns a block's Y position as a Float; the engine is
 * validated first, and the callback handle and engine id are kept so cancellation can release the
 * request.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun positionYSync(
    api: BaseApi<*>,
    impl: BlockApiImpl,
    block: Int,
): Float =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl(continuation, asyncCallback = { it })
        (api.nativeAPI as BlockNativeApi).getPositionY(impl.ubqId, block, callback)
        api.engine.markIdleNot()
        val handle = callback.handle
        // Captured at request time for the cancellation check below.
        val ubqId = api.engine.ubqId

        // Free the pending native callback if the engine that issued it is still running.
        continuation.invokeOnCancellation {
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }

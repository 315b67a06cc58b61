/*
 * Suspends until the native block API reports a block's X position mode as an Int and resumes with
 * it; the engine is validated before the native call is made.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun positionXModeSync(
    api: BaseApi<*>,
    impl: BlockApiImpl,
    block: Int,
): Int =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl(continuation, asyncCallback = { it })
        (api.nativeAPI as BlockNativeApi).getPositionXMode(impl.ubqId, block, callback)
        api.engine.markIdleNot()
        // The handle and engine id are captured here so the cancellation handler below can release
        // this exact callback later.
        val handle = callback.handle
        val ubqId = api.engine.ubqId

        // Free the pending native callback if the engine that issued it is still running.
        continuation.invokeOnCancellation {
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }

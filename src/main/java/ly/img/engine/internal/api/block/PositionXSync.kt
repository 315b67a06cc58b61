/*
 * Suspends until the native block API returns a block's X position as a Float and resumes with it
 * unchanged, releasing the pending native callback if the coroutine is cancelled first.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun positionXSync(
    api: BaseApi<*>,
    impl: BlockApiImpl,
    block: Int,
): Float =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()

        // The { it } lambda passes the native value through without conversion.
        val callback = BaseApi.NativeCallbackImpl(continuation, asyncCallback = { it })
        (api.nativeAPI as BlockNativeApi).getPositionX(impl.ubqId, block, callback)
        api.engine.markIdleNot()
        val handle = callback.handle
        val ubqId = api.engine.ubqId

        // Free the pending native callback if the engine that issued it is still running.
        continuation.invokeOnCancellation {
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }

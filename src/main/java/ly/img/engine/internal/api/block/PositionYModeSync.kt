/*
 * Two routes suspend until the native block API reports a block's Y position mode as an Int: a
 * top-level function that takes the API and implementation separately, and an extension on
 * BlockApiImpl. Both validate the engine, issue getPositionYMode with a callback, then register a
 * cancellation action keyed by the callback handle and the engine id.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun positionYModeSync(
    api: BaseApi<*>,
    impl: BlockApiImpl,
    block: Int,
): Int =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl(continuation, asyncCallback = { it })
        (api.nativeAPI as BlockNativeApi).getPositionYMode(impl.ubqId, block, callback)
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

internal suspend fun BlockApiImpl.positionYModeSync(block: Int): Int =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val nativeCallback = BaseApi.NativeCallbackImpl<Int>(continuation, callback = { it })

        (nativeAPI as BlockNativeApi).getPositionYMode(ubqId, block, nativeCallback)
        engine.markIdleNot()

        val handle = nativeCallback.handle
        val engineUbqId = engine.ubqId
        // Cancellation is delegated to PositionYModeCancelHandler, which is given this API, the
        // captured engine id and the callback handle.
        continuation.invokeOnCancellation(
            PositionYModeCancelHandler(this, engineUbqId, handle),
        )
    }

package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Sets whether the block should always stay on top.
 *
 * Suspends until the native call reports back.
 *
 * @param block ID of the block
 * @param enabled whether to keep this block always on top
 */
internal suspend fun BaseApi<*>.setAlwaysOnTop(
    blockApi: BlockApiImpl,
    block: Int,
    enabled: Boolean,
): Unit =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(
            continuation = continuation,
            onResult = { Unit }
        )
        // The cast assumes this API's native backend is a BlockNativeApi; otherwise it throws
        // ClassCastException before any native call.
        val nativeApi = nativeAPI as BlockNativeApi

        nativeApi.setAlwaysOnTop(blockApi.ubqId, block, enabled, callback)
        engine.markIdleNot()

        val callbackHandle = callback.handle
        // Captured before suspending, so cancellation releases the handle in this engine session
        // only.
        val currentUbqId = engine.ubqId

        continuation.invokeOnCancellation {
            if (engine.isEngineRunning && currentUbqId == ubqId) {
                engine.coreNativeApi.releaseCallback(currentUbqId, callbackHandle)
            }
        }
    }

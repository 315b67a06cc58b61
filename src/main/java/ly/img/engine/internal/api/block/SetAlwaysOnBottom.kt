package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Sets whether the block should always stay at the bottom.
 *
 * Suspends until the native call reports back.
 *
 * @param block ID of the block
 * @param enabled whether to keep this block always on the bottom
 */
internal suspend fun BaseApi<*>.setAlwaysOnBottom(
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
        val nativeApi = nativeAPI as BlockNativeApi

        // The callback carries the continuation, so this call stays suspended until native code
        // reports back; its result is always Unit.
        nativeApi.setAlwaysOnBottom(blockApi.ubqId, block, enabled, callback)
        engine.markIdleNot()

        val callbackHandle = callback.handle
        val currentUbqId = engine.ubqId

        // The release is skipped once the engine stopped or its ID changed since it was captured.
        continuation.invokeOnCancellation {
            if (engine.isEngineRunning && currentUbqId == ubqId) {
                engine.coreNativeApi.releaseCallback(currentUbqId, callbackHandle)
            }
        }
    }

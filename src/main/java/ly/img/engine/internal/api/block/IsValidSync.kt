package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Check if block is valid
 * @param[blockApi] The block API providing the Engine ID
 * @param[block] A block ID
 * @return Whether a block is still valid
 */
internal suspend fun BaseApi<*>.isValidSync(
    blockApi: BlockApiImpl,
    block: Int,
): Boolean =
    suspendCancellableCoroutine { cont ->
        requireValidEngine()
        // Its handle is what the cancellation handler later passes to releaseCallback.
        val callback = BaseApi.NativeCallbackImpl(cont, bridgeCallback = asyncCallback)
        (nativeAPI as BlockNativeApi).isValid(blockApi.ubqId, block, callback)
        engine.markIdleNot()

        val cbToken = callback.handle
        val engineId = engine.ubqId
        cont.invokeOnCancellation {
            // Guarded so release is attempted only on a running engine whose id still equals the
            // captured engineId.
            if (engine.isEngineRunning && engineId == ubqId) {
                engine.coreNativeApi.releaseCallback(engineId, cbToken)
            }
        }
    }

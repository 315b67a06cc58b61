package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Check if transform controls are locked
 * @param[blockApi] The block API providing the engine id
 * @param[block] The block id
 * @return Whether transform controls are locked
 */
internal suspend fun BaseApi<*>.isTransformLockedSync(
    blockApi: BlockApiImpl,
    block: Int,
): Boolean =
    suspendCancellableCoroutine { cont ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(cont, bridgeCallback = asyncCallback)
        (nativeAPI as BlockNativeApi).isTransformLocked(blockApi.ubqId, block, callback)
        engine.markIdleNot()

        val cbToken = callback.handle
        // Captured before suspending so the cancellation check compares against the engine id at
        // call time.
        val engineId = engine.ubqId
        cont.invokeOnCancellation {
            if (engine.isEngineRunning && engineId == ubqId) {
                // Releases the pending native callback by its token when the query is cancelled.
                engine.coreNativeApi.releaseCallback(engineId, cbToken)
            }
        }
    }

package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Check if stroke is enabled
 * @param[blockApi] The block API providing the engine id
 * @param[block] The block id
 * @return Whether stroke is enabled
 */
internal suspend fun BaseApi<*>.isStrokeEnabledSync(
    blockApi: BlockApiImpl,
    block: Int,
): Boolean =
    suspendCancellableCoroutine { cont ->
        requireValidEngine()
        // Created before the native call so the query has a callback to resume cont with.
        val callback = BaseApi.NativeCallbackImpl(cont, bridgeCallback = asyncCallback)
        (nativeAPI as BlockNativeApi).isStrokeEnabled(blockApi.ubqId, block, callback)
        engine.markIdleNot()

        val cbToken = callback.handle
        val engineId = engine.ubqId
        // Handle and engine id are captured first, so cancellation releases exactly the callback
        // this call registered.
        cont.invokeOnCancellation {
            if (engine.isEngineRunning && engineId == ubqId) {
                engine.coreNativeApi.releaseCallback(engineId, cbToken)
            }
        }
    }

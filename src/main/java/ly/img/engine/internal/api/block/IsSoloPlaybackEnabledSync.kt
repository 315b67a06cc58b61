package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Check whether solo playback is enabled for a block
 * @param[blockApi] The block API providing the engine ID
 * @param[block] A block ID
 * @return Whether solo playback is enabled
 */
internal suspend fun BaseApi<*>.isSoloPlaybackEnabledSync(
    blockApi: BlockApiImpl,
    block: Int,
): Boolean =
    suspendCancellableCoroutine { cont ->
        requireValidEngine()
        // The callback wraps cont, so the native query's answer resumes this coroutine with its
        // Boolean result.
        val callback = BaseApi.NativeCallbackImpl(cont, bridgeCallback = asyncCallback)
        (nativeAPI as BlockNativeApi).isSoloPlaybackEnabled(blockApi.ubqId, block, callback)
        engine.markIdleNot()

        val cbToken = callback.handle
        val engineId = engine.ubqId
        cont.invokeOnCancellation {
            // Release only while the engine still runs and its id equals the one captured before
            // suspending.
            if (engine.isEngineRunning && engineId == ubqId) {
                engine.coreNativeApi.releaseCallback(engineId, cbToken)
            }
        }
    }

package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * This method determines whether a given block supports the playback time property.
 *
 * @return true if the given block has the playback time property
 */
internal suspend fun supportsPlaybackTimeSync(
    api: BaseApi<*>,
    blockApi: BlockApiImpl,
    block: Int
): Boolean = suspendCancellableCoroutine { cont ->
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(cont)
    (api.nativeAPI as BlockNativeApi).supportsPlaybackTime(blockApi.ubqId, block, callback)
    api.engine.markIdleNot()
    val handle = callback.handle
    // Captured now so the cancel handler can tell whether the engine instance that issued this
    // handle is still the current one.
    val ubqId = api.engine.ubqId
    cont.invokeOnCancellation {
        // The release is skipped once the engine has stopped or its id has changed.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

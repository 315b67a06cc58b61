package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * This method determines whether a given block supports the time offset property.
 *
 * @return true if the given block has a time offset property
 */
internal suspend fun supportsTimeOffsetSync(
    api: BaseApi<*>,
    blockApi: BlockApiImpl,
    block: Int
): Boolean = suspendCancellableCoroutine { cont ->
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(cont)
    (api.nativeAPI as BlockNativeApi).supportsTimeOffset(blockApi.ubqId, block, callback)
    api.engine.markIdleNot()
    val handle = callback.handle
    val ubqId = api.engine.ubqId
    cont.invokeOnCancellation {
        // A handle from a stopped or different engine instance is left alone rather than released
        // against the current one.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

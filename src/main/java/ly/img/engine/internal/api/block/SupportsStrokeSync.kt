package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * This method determines whether a given block supports the stroke property.
 *
 * @return true if the given block has a stroke
 */
internal suspend fun supportsStrokeSync(
    api: BaseApi<*>,
    blockApi: BlockApiImpl,
    block: Int
): Boolean = suspendCancellableCoroutine { cont ->
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(cont)
    (api.nativeAPI as BlockNativeApi).supportsStroke(blockApi.ubqId, block, callback)
    api.engine.markIdleNot()
    // Handle and engine id are read before suspending because the cancel handler may run after the
    // engine has stopped or changed.
    val handle = callback.handle
    val ubqId = api.engine.ubqId
    cont.invokeOnCancellation {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

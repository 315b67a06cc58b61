package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * This method determines whether a given block supports the shape property.
 *
 * @return true if the given block has a shape
 */
internal suspend fun supportsShapeSync(
    api: BaseApi<*>,
    blockApi: BlockApiImpl,
    block: Int
): Boolean = suspendCancellableCoroutine { cont ->
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(cont)
    (api.nativeAPI as BlockNativeApi).supportsShape(blockApi.ubqId, block, callback)
    api.engine.markIdleNot()
    val handle = callback.handle
    val ubqId = api.engine.ubqId
    // On cancellation the pending native callback is released, but only while the same engine
    // instance is still running.
    cont.invokeOnCancellation {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

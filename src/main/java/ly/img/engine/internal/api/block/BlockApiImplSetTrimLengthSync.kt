package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.internal.api.BaseApi

/**
 * The coroutine stays suspended until the native trim-length call answers through the callback.
 */
internal suspend fun BlockApiImpl.setTrimLengthSync(api: BaseApi<*>, block: Int, length: Double) {
    suspendCancellableCoroutine<Unit> {
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(it, asyncCallback = { })
        (api.nativeAPI as BlockNativeApi).setTrimLength(ubqId, block, length, callback)
        api.engine.markIdleNot()
        val handle = callback.handle
        // If the engine stopped or was replaced before cancellation, the handle is left alone.
        val ubqId = api.engine.ubqId

        // Free the pending native callback if the engine that issued it is still the active one.
        it.invokeOnCancellation {
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
}

package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.internal.api.BaseApi

/**
 * Suspends until the native trim-offset call answers. Nothing is returned, so the async callback
 * does nothing.
 */
internal suspend fun BlockApiImpl.setTrimOffsetSync(api: BaseApi<*>, block: Int, offset: Double) {
    suspendCancellableCoroutine<Unit> {
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(it, asyncCallback = { })
        (api.nativeAPI as BlockNativeApi).setTrimOffset(ubqId, block, offset, callback)
        api.engine.markIdleNot()
        val handle = callback.handle
        // Compared against api.ubqId on cancellation, so the release is skipped once another
        // engine is active.
        val ubqId = api.engine.ubqId

        // Free the pending native callback if the engine that issued it is still the active one.
        it.invokeOnCancellation {
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
}

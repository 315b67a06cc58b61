package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.internal.api.BaseApi

/**
 * Suspends until the native callback resumes it. The async callback is empty because the call has
 * no result to deliver.
 */
internal suspend fun BlockApiImpl.setTimeOffsetSync(api: BaseApi<*>, block: Int, offset: Double) {
    suspendCancellableCoroutine<Unit> {
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(it, asyncCallback = { })
        (api.nativeAPI as BlockNativeApi).setTimeOffset(ubqId, block, offset, callback)
        api.engine.markIdleNot()
        val handle = callback.handle
        // Captured when the call is issued, so a cancellation releases the handle only on the
        // engine that created it.
        val ubqId = api.engine.ubqId

        // Free the pending native callback if the engine that issued it is still the active one.
        it.invokeOnCancellation {
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
}

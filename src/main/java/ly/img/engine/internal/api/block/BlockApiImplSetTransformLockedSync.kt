/*
 * Sets a block's transform-locked flag through the native block API and suspends until the native
 * callback resumes the coroutine. If the coroutine is cancelled first, the pending callback is
 * released, but only while the engine that issued it is still running.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.setTransformLockedSync(api: BaseApi<*>, block: Int, locked: Boolean) {
    suspendCancellableCoroutine<Unit> {
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(it, asyncCallback = { })
        (api.nativeAPI as BlockNativeApi).setTransformLocked(ubqId, block, locked, callback)
        api.engine.markIdleNot()
        val handle = callback.handle
        val ubqId = api.engine.ubqId

        // Free the pending native callback if the engine that issued it is still the active one.
        it.invokeOnCancellation {
            // The captured id is compared with the current one, so a callback from an earlier
            // engine session is never released against a newer session.
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
}

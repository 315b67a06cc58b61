package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Suspends until the native reorder finishes; on cancellation the pending native callback is
 * released.
 */
private suspend fun BlockApiImpl.bringForwardSync(block: Int) {
    suspendCancellableCoroutine<Unit> { cont ->
        requireValidEngine()
        val nativeCallback = BaseApi.NativeCallbackImpl<Unit>(cont, callback = { })
        nativeAPI.bringForward(ubqId, block, nativeCallback)
        engine.markIdleNot()
        val handle = nativeCallback.handle
        // Engine id at registration; a differing current id on cancellation skips the release.
        val ubqId = engine.ubqId
        cont.invokeOnCancellation {
            // Only release the native callback if the engine that registered it is still the running one.
            if (engine.isEngineRunning && ubqId == this.ubqId) {
                engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
}

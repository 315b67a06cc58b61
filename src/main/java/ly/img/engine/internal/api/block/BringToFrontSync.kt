package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Suspends until the native move-to-front finishes; cancelling releases the pending native
 * callback handle.
 */
private suspend fun BlockApiImpl.bringToFrontSync(block: Int) {
    suspendCancellableCoroutine<Unit> { cont ->
        requireValidEngine()
        val nativeCallback = BaseApi.NativeCallbackImpl<Unit>(cont, callback = { })
        nativeAPI.bringToFront(ubqId, block, nativeCallback)
        engine.markIdleNot()
        val handle = nativeCallback.handle
        // Remembered so cancellation never releases a handle against a different engine instance.
        val ubqId = engine.ubqId
        cont.invokeOnCancellation {
            // Only release the native callback if the engine that registered it is still the running one.
            if (engine.isEngineRunning && ubqId == this.ubqId) {
                engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
}

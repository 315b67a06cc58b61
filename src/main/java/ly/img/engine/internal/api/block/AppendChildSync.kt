package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Suspends until the native append reports back; cancelling the coroutine releases the pending
 * native callback handle.
 */
private suspend fun BlockApiImpl.appendChildSync(parent: Int, child: Int) {
    suspendCancellableCoroutine<Unit> { cont ->
        requireValidEngine()
        val nativeCallback = BaseApi.NativeCallbackImpl<Unit>(cont, callback = { })
        nativeAPI.appendChild(ubqId, parent, child, nativeCallback)
        engine.markIdleNot()
        val handle = nativeCallback.handle
        // Snapshot of the engine id, compared on cancellation to detect a replaced engine.
        val ubqId = engine.ubqId
        cont.invokeOnCancellation {
            // Only release the native callback if the engine that registered it is still the running one.
            if (engine.isEngineRunning && ubqId == this.ubqId) {
                engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
}

package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Suspends until the native effect append completes; cancellation frees the still-registered
 * native callback.
 */
private suspend fun BlockApiImpl.appendEffectSync(block: Int, effectBlock: Int) {
    suspendCancellableCoroutine<Unit> { cont ->
        requireValidEngine()
        val nativeCallback = BaseApi.NativeCallbackImpl<Unit>(cont, callback = { })
        nativeAPI.appendEffect(ubqId, block, effectBlock, nativeCallback)
        engine.markIdleNot()
        val handle = nativeCallback.handle
        // Captured at registration so cancellation only releases the handle on the same engine.
        val ubqId = engine.ubqId
        cont.invokeOnCancellation {
            // Only release the native callback if the engine that registered it is still the running one.
            if (engine.isEngineRunning && ubqId == this.ubqId) {
                engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
}

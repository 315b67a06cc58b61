/*
 * Asks the native block API, via supportsEffects, whether a block can hold effects, and suspends
 * until the native callback answers with a Boolean.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.hasEffects(block: Int): Boolean = suspendCancellableCoroutine {
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(it) { value -> value as Boolean }
    (nativeAPI as BlockNativeApi).supportsEffects(this.ubqId, block, callback)
    this.engine.markIdleNot()
    // The handle and engine id are read before suspending, so a later cancellation releases
    // exactly this call's callback on the engine it was sent to.
    val handle = callback.handle
    val engineUbqId = this.engine.ubqId
    // Release the pending native callback only if the same engine instance is still running.
    it.invokeOnCancellation {
        if (engine.isEngineRunning && engineUbqId == ubqId) {
            engine.coreNativeApi.releaseCallback(engineUbqId, handle)
        }
    }
}

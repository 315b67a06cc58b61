/*
 * Asks the native block API, via supportsOpacity, whether a block supports opacity, and suspends
 * until the native callback delivers the Boolean answer.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.hasOpacity(block: Int): Boolean = suspendCancellableCoroutine {
    // This check runs first, so if it throws, no native request is sent and no callback is left
    // pending.
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(it) { value -> value as Boolean }
    (nativeAPI as BlockNativeApi).supportsOpacity(this.ubqId, block, callback)
    this.engine.markIdleNot()
    val handle = callback.handle
    val engineUbqId = this.engine.ubqId
    // Release the pending native callback only if the same engine instance is still running.
    it.invokeOnCancellation {
        if (engine.isEngineRunning && engineUbqId == ubqId) {
            engine.coreNativeApi.releaseCallback(engineUbqId, handle)
        }
    }
}

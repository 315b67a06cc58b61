/*
 * Asks the native block API, via supportsFill, whether a block supports a fill, and suspends the
 * coroutine until the native callback returns the result.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.hasFill(block: Int): Boolean = suspendCancellableCoroutine {
    requireValidEngine()
    // The converter casts the raw native value, so anything that is not a Boolean makes the cast
    // throw.
    val callback = BaseApi.NativeCallbackImpl(it) { value -> value as Boolean }
    (nativeAPI as BlockNativeApi).supportsFill(this.ubqId, block, callback)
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

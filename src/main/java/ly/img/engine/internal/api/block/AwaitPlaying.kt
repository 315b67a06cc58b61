/*
 * Suspends the caller until the native block API reports whether the given block is playing, then
 * returns that Boolean.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.awaitPlaying(block: Int): Boolean {
    return suspendCancellableCoroutine<Boolean> { c ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(c)
        (nativeAPI as BlockNativeApi).isPlaying(ubqId = ubqId, block = block, callback = callback)
        engine.markIdleNot()
        val handle = callback.handle
        // Captured at call time, so the handler can compare it with the API's id when cancellation
        // happens.
        val engineUbqId = engine.ubqId
        // Release the pending native callback only while the same engine instance is still running
        c.invokeOnCancellation { if (engine.isEngineRunning && engineUbqId == this@awaitPlaying.ubqId) engine.coreNativeApi.releaseCallback(engineUbqId, handle) }
    }
}

/*
 * Asks the native block API whether a block's placeholder is enabled, then suspends until the
 * answer arrives as a Boolean.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.awaitPlaceholderEnabled(block: Int): Boolean {
    return suspendCancellableCoroutine<Boolean> { c ->
        requireValidEngine()
        // Nothing in this block resumes c, so the Boolean comes back only through this callback
        // that wraps it.
        val callback = BaseApi.NativeCallbackImpl(c)
        (nativeAPI as BlockNativeApi).isPlaceholderEnabled(ubqId = ubqId, block = block, callback = callback)
        engine.markIdleNot()
        val handle = callback.handle
        val engineUbqId = engine.ubqId
        // Release the pending native callback only while the same engine instance is still running
        c.invokeOnCancellation { if (engine.isEngineRunning && engineUbqId == this@awaitPlaceholderEnabled.ubqId) engine.coreNativeApi.releaseCallback(engineUbqId, handle) }
    }
}

/*
 * Asks the native block API whether a named property is readable, then suspends until the Boolean
 * answer arrives. It takes a property name rather than a block id.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.awaitPropertyReadable(property: String): Boolean {
    return suspendCancellableCoroutine<Boolean> { c ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(c)
        (nativeAPI as BlockNativeApi).isPropertyReadable(ubqId = ubqId, property = property, callback = callback)
        // This runs after the request has been sent, while the coroutine is still waiting for its
        // answer.
        engine.markIdleNot()
        val handle = callback.handle
        val engineUbqId = engine.ubqId
        // Release the pending native callback only while the same engine instance is still running
        c.invokeOnCancellation { if (engine.isEngineRunning && engineUbqId == this@awaitPropertyReadable.ubqId) engine.coreNativeApi.releaseCallback(engineUbqId, handle) }
    }
}

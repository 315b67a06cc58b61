/*
 * Suspends until the native block API answers whether a block's placeholder controls overlay is
 * enabled. A cancellation handler frees the pending native callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.awaitPlaceholderControlsOverlayEnabled(block: Int): Boolean {
    return suspendCancellableCoroutine<Boolean> { c ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(c)
        (nativeAPI as BlockNativeApi).isPlaceholderControlsOverlayEnabled(ubqId = ubqId, block = block, callback = callback)
        engine.markIdleNot()
        // The handle and the engine id are read once here, so cancellation uses the values from
        // this call.
        val handle = callback.handle
        val engineUbqId = engine.ubqId
        // Release the pending native callback only while the same engine instance is still running
        c.invokeOnCancellation { if (engine.isEngineRunning && engineUbqId == this@awaitPlaceholderControlsOverlayEnabled.ubqId) engine.coreNativeApi.releaseCallback(engineUbqId, handle) }
    }
}

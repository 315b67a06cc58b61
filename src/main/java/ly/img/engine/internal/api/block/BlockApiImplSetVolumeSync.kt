/*
 * Sets a block's volume through the native engine and suspends until the native callback resumes
 * the continuation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.AsyncCallback
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

internal suspend fun BlockApiImpl.setVolumeSync(
    api: BaseApi<*>,
    block: Int,
    volume: Float,
): Unit = suspendCancellableCoroutine { cont: CancellableContinuation<Unit> ->
    api.requireValidEngine()
    val cb = NativeCallbackImpl<Unit>(cont, null, null, AsyncCallback)
    (api.nativeAPI as BlockNativeApi).setVolume(ubqId, block, volume, cb)
    api.engine.markIdleNot()
    val handle = cb.handle

    // Captured once, so the cancellation check can tell whether api.ubqId has changed since the
    // request was issued.
    val ubqId = api.engine.ubqId
    cont.invokeOnCancellation {
        // Returning early leaves the handle untouched once the engine is no longer running.
        if (!api.engine.isEngineRunning || ubqId != api.ubqId) return@invokeOnCancellation
        api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}

/*
 * Suspends while the native block API reports whether a block supports a drop shadow; cancelling
 * releases the callback by its handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

public suspend fun BlockApiImpl.hasDropShadow(block: Int): Boolean =suspendCancellableCoroutine {
    val api = this
    api.requireValidEngine()
    val cb = BaseApi.NativeCallbackImpl<Boolean>(it).apply {
        (nativeAPI as BlockNativeApi).supportsDropShadow(ubqId = ubqId, block = block, callback = this)
    }
    engine.markIdleNot()
    val handle = cb.handle
    // Captured now so that a later change of the engine id makes the cancellation handler skip the
    // release.
    val ubqId = engine.ubqId
    it.invokeOnCancellation {
        if (engine.isEngineRunning && ubqId == this.ubqId) {
            engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

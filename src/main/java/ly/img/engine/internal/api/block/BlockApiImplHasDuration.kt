/*
 * Queries through the native block API whether a block supports a duration, returning the Boolean
 * its callback gives the suspended coroutine.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

public suspend fun BlockApiImpl.hasDuration(block: Int): Boolean = suspendCancellableCoroutine {
    val api = this
    api.requireValidEngine()
    val cb = BaseApi.NativeCallbackImpl<Boolean>(it).apply {
        (nativeAPI as BlockNativeApi).supportsDuration(ubqId, block, this)
    }
    engine.markIdleNot()
    // The handle identifies the registered callback so cancellation can release it natively.
    val handle = cb.handle
    val ubqId = engine.ubqId
    it.invokeOnCancellation {
        if (engine.isEngineRunning && ubqId == this.ubqId) {
            engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

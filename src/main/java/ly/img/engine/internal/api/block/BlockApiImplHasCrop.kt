/*
 * Asks the native block API whether a block supports cropping, suspending until a callback holding
 * the continuation delivers the Boolean.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

public suspend fun BlockApiImpl.hasCrop(block: Int): Boolean = suspendCancellableCoroutine {
    val api = this
    api.requireValidEngine()
    val cb = BaseApi.NativeCallbackImpl<Boolean>(it).apply {
        (nativeAPI as BlockNativeApi).supportsCrop(
            ubqId = ubqId, block = block, callback = this
        )
    }
    engine.markIdleNot()
    val handle = cb.handle
    val ubqId = engine.ubqId
    it.invokeOnCancellation {
        // Release only while the engine runs and its id still matches the one read before
        // suspending.
        if (engine.isEngineRunning && ubqId == this.ubqId) {
            engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

/*
 * Asks the native block API whether a block has effects, suspending until the callback wrapping
 * the continuation answers.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

public suspend fun BlockApiImpl.hasEffects(block: Int): Boolean = suspendCancellableCoroutine {
    val api = this
    api.requireValidEngine()
    val cb = BaseApi.NativeCallbackImpl<Boolean>(it).apply {
        (nativeAPI as BlockNativeApi).hasEffects(ubqId, block, this)
    }
    engine.markIdleNot()
    val handle = cb.handle
    val ubqId = engine.ubqId
    // If cancelled after the engine stopped or its id changed, the handle is left unreleased.
    it.invokeOnCancellation {
        if (engine.isEngineRunning && ubqId == this.ubqId) {
            engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

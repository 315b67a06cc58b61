/*
 * Asks the native block API whether an effect block is enabled; the coroutine suspends until the
 * callback wrapping its continuation answers.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

public suspend fun BlockApiImpl.hasEffectEnabled(effectBlock: Int): Boolean = suspendCancellableCoroutine {
    val api = this
    api.requireValidEngine()
    // The native request is issued inside apply, before markIdleNot runs and the handle is read.
    val cb = BaseApi.NativeCallbackImpl<Boolean>(it).apply {
        (nativeAPI as BlockNativeApi).hasEffectEnabled(
            ubqId,
            effectBlock,
            this,
        )
    }
    engine.markIdleNot()
    val handle = cb.handle
    val ubqId = engine.ubqId
    it.invokeOnCancellation {
        if (engine.isEngineRunning && ubqId == this.ubqId) {
            engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

/*
 * Bridges the native getFrameX request into a suspending call that resumes with the block's frame
 * X as Float. Once the request is sent, its callback handle and the engine ubqId are stored for a
 * cancellation hook that frees the pending callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.frameXSync(api: BaseApi<*>, block: Int): Float {
    return suspendCancellableCoroutine { cont ->
        api.apply {
            requireValidEngine()

            val impl = BaseApi.NativeCallbackImpl<Float>(cont) { it as Float }

            (nativeAPI as BlockNativeApi).getFrameX(this@frameXSync.ubqId, block, impl)
            engine.markIdleNot()

            // Captured after getFrameX so cancellation targets exactly this pending callback.
            val handle = impl.handle
            val callbackTargetUbqId = engine.ubqId
            // Free the pending native callback only if the same engine instance is still running.
            cont.invokeOnCancellation {
                // A changed id or stopped engine means no release call is made.
                if (engine.isEngineRunning && callbackTargetUbqId == ubqId) {
                    engine.coreNativeApi.releaseCallback(callbackTargetUbqId, handle)
                }
            }
        }
    }
}

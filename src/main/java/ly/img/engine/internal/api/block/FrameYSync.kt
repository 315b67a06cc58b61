/*
 * Awaits the block's frame Y from the native block API inside a cancellable coroutine, casting the
 * callback value to Float. The request's callback handle and the engine's ubqId are saved
 * afterwards so a cancelled caller can release that callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.frameYSync(api: BaseApi<*>, block: Int): Float {
    return suspendCancellableCoroutine { cont ->
        api.apply {
            requireValidEngine()

            val impl = BaseApi.NativeCallbackImpl<Float>(cont) { it as Float }

            (nativeAPI as BlockNativeApi).getFrameY(this@frameYSync.ubqId, block, impl)
            engine.markIdleNot()

            // Only valid once getFrameY has registered the callback.
            val handle = impl.handle
            val callbackTargetUbqId = engine.ubqId
            // Free the pending native callback only if the same engine instance is still running.
            cont.invokeOnCancellation {
                // The release happens only when both conditions hold.
                if (engine.isEngineRunning && callbackTargetUbqId == ubqId) {
                    engine.coreNativeApi.releaseCallback(callbackTargetUbqId, handle)
                }
            }
        }
    }
}

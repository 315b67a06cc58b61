/*
 * Suspends until the native block API reports a block's frame height, turning the native callback
 * into a cancellable coroutine result. The callback handle and engine ubqId are captured right
 * after the request so cancellation can release that pending callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.frameHeightSync(api: BaseApi<*>, block: Int): Float {
    return suspendCancellableCoroutine { cont ->
        api.apply {
            requireValidEngine()

            val impl = BaseApi.NativeCallbackImpl<Float>(cont) { it as Float }

            (nativeAPI as BlockNativeApi).getFrameHeight(this@frameHeightSync.ubqId, block, impl)
            engine.markIdleNot()

            // Read after getFrameHeight is issued, so it names the callback the native side now
            // holds.
            val handle = impl.handle
            val callbackTargetUbqId = engine.ubqId
            // Free the pending native callback only if the same engine instance is still running.
            cont.invokeOnCancellation {
                // Both checks must pass; otherwise the handle is left unreleased.
                if (engine.isEngineRunning && callbackTargetUbqId == ubqId) {
                    engine.coreNativeApi.releaseCallback(callbackTargetUbqId, handle)
                }
            }
        }
    }
}

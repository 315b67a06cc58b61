/*
 * Suspends until the native block API returns a block's frame width, resuming the coroutine with
 * the value cast to Float. After issuing the request, the handle of its callback and the engine's
 * ubqId are kept so cancellation can free that callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.frameWidthSync(api: BaseApi<*>, block: Int): Float {
    return suspendCancellableCoroutine { cont ->
        api.apply {
            requireValidEngine()

            val impl = BaseApi.NativeCallbackImpl<Float>(cont) { it as Float }

            (nativeAPI as BlockNativeApi).getFrameWidth(this@frameWidthSync.ubqId, block, impl)
            engine.markIdleNot()

            // Taken after getFrameWidth so it refers to the callback just registered.
            val handle = impl.handle
            val callbackTargetUbqId = engine.ubqId
            // Free the pending native callback only if the same engine instance is still running.
            cont.invokeOnCancellation {
                // Skips the release if the engine stopped or its id no longer matches.
                if (engine.isEngineRunning && callbackTargetUbqId == ubqId) {
                    engine.coreNativeApi.releaseCallback(callbackTargetUbqId, handle)
                }
            }
        }
    }
}

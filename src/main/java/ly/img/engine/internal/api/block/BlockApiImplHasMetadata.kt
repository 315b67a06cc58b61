/*
 * Suspends until the native block API reports whether the given block has metadata stored under
 * key, releasing the pending callback if the coroutine is cancelled.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.hasMetadata(block: Int, key: String): Boolean =
    suspendCancellableCoroutine {
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(it) { value -> value as Boolean }
        (nativeAPI as BlockNativeApi).hasMetadata(this.ubqId, block, key, callback)
        this.engine.markIdleNot()
        val handle = callback.handle
        // Captured now, so on cancellation this id is compared against the API's ubqId as it
        // stands at that later moment.
        val engineUbqId = this.engine.ubqId
        // Release the pending native callback only if the same engine instance is still running.
        it.invokeOnCancellation {
            if (engine.isEngineRunning && engineUbqId == ubqId) {
                engine.coreNativeApi.releaseCallback(engineUbqId, handle)
            }
        }
    }

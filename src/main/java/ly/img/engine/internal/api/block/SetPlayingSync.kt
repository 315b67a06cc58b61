/*
 * Starts or stops playback of a block as a suspending native call. The callback's handle is
 * released on cancellation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.internal.api.BaseApi

@Suppress("UNCHECKED_CAST")
internal suspend fun BlockApiImpl.setPlayingSync(
    block: Int,
    enabled: Boolean,
): Unit =
    suspendCancellableCoroutine { cont ->
        val api = this as BaseApi<BlockNativeApi>
        api.requireValidEngine()
        val cb = BaseApi.NativeCallbackImpl(cont, asyncCallback = { })
        // The same enabled flag covers both starting and stopping.
        api.nativeAPI.setPlaying(ubqId, block, enabled, cb)
        api.engine.markIdleNot()
        val handle = cb.handle
        val engineUbqId = api.engine.ubqId
        // Release the native callback if the engine that issued it is still running.
        cont.invokeOnCancellation {
            if (api.engine.isEngineRunning && engineUbqId == api.ubqId) {
                // The release is skipped if the engine stopped or its id changed after the call.
                api.engine.coreNativeApi.releaseCallback(engineUbqId, handle)
            }
        }
    }

/*
 * Sets a block's playback time by suspending until the native setter resumes the continuation held
 * in its callback object. The callback is released if the coroutine is cancelled.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.internal.api.BaseApi

@Suppress("UNCHECKED_CAST")
internal suspend fun BlockApiImpl.setPlaybackTimeSync(
    block: Int,
    time: Double,
): Unit =
    suspendCancellableCoroutine { cont ->
        val api = this as BaseApi<BlockNativeApi>
        api.requireValidEngine()
        val cb = BaseApi.NativeCallbackImpl(cont, asyncCallback = { })
        // The time is passed to the native layer unchanged as a Double.
        api.nativeAPI.setPlaybackTime(ubqId, block, time, cb)
        api.engine.markIdleNot()
        val handle = cb.handle
        // The release happens only when this id still matches the API's id and the engine is
        // running.
        val engineUbqId = api.engine.ubqId
        // Release the native callback if the engine that issued it is still running.
        cont.invokeOnCancellation {
            if (api.engine.isEngineRunning && engineUbqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(engineUbqId, handle)
            }
        }
    }

/*
 * Suspends until the native placeholder-enabled setter resumes the continuation held by its
 * callback object. The engine id and handle are kept for release on cancellation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.internal.api.BaseApi

@Suppress("UNCHECKED_CAST")
internal suspend fun BlockApiImpl.setPlaceholderEnabledSync(
    block: Int,
    enabled: Boolean,
): Unit =
    suspendCancellableCoroutine { cont ->
        val api = this as BaseApi<BlockNativeApi>
        api.requireValidEngine()
        // The async callback is an empty lambda, so this call yields Unit and no extra data.
        val cb = BaseApi.NativeCallbackImpl(cont, asyncCallback = { })
        api.nativeAPI.setPlaceholderEnabled(ubqId, block, enabled, cb)
        api.engine.markIdleNot()
        val handle = cb.handle
        // This id is compared with the API's id at cancel time before the handle is released.
        val engineUbqId = api.engine.ubqId
        // Release the native callback if the engine that issued it is still running.
        cont.invokeOnCancellation {
            if (api.engine.isEngineRunning && engineUbqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(engineUbqId, handle)
            }
        }
    }

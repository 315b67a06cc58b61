/*
 * Suspends until the native block API returns the UUID string of a block, and releases the pending
 * native callback if the coroutine is cancelled.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.ImplGetUUID(api: BaseApi<*>, block: Int): String =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, null, null, BaseApi.BaseApiAsyncCallback)
        (api.nativeAPI as BlockNativeApi).getUUID(
            ubqId,
            block,
            callback,
        )

        api.engine.markIdleNot()
        val handle = callback.handle
        // This value is captured at call time, so on cancellation the handle is released only
        // while the engine runs with this same ubqId.
        val id = api.engine.ubqId
        continuation.invokeOnCancellation {
            if (api.engine.isEngineRunning && id == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(id, handle)
            }
        }
    }

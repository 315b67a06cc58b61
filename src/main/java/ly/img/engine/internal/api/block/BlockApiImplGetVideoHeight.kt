/*
 * Suspends until the native block API returns the height of a video fill as an Int, and releases
 * the pending callback on cancellation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.ImplGetVideoHeight(api: BaseApi<*>, videoFill: Int): Int =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, null, null, BaseApi.BaseApiAsyncCallback)
        (api.nativeAPI as BlockNativeApi).getVideoHeight(
            ubqId,
            videoFill,
            callback,
        )

        api.engine.markIdleNot()
        val handle = callback.handle
        val id = api.engine.ubqId
        // The handler does nothing once the engine has stopped or its ubqId differs from the
        // captured one, so a stale handle is never released against another engine session.
        continuation.invokeOnCancellation {
            if (api.engine.isEngineRunning && id == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(id, handle)
            }
        }
    }

/*
 * Suspends until the native block API completes ungroup on block id, resuming with Unit because
 * the transform discards the callback result. The engine is validated first, and if the coroutine
 * is cancelled before the reply, the callback handle is released.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.ungroupSync(api: BaseApi<*>, id: Int): Unit =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callbackImpl = BaseApi.NativeCallbackImpl<Unit>(continuation, transform = { Unit })
        (api.nativeAPI as BlockNativeApi).also { nativeAPI ->
            nativeAPI.ungroup(ubqId, id, callbackImpl)
        }
        api.engine.markIdleNot()
        val ubqId = api.engine.ubqId
        // Captured so the cancellation handler can release this exact callback.
        val cbId = callbackImpl.handle
        continuation.invokeOnCancellation {
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.also { nativeAPI ->
                    nativeAPI.releaseCallback(ubqId, cbId)
                }
            }
        }
    }

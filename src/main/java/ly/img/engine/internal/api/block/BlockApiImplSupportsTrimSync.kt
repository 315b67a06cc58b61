/*
 * Suspends until the native block API answers supportsTrim for block id, resuming with the
 * callback value cast to Boolean. The engine is validated before any native call, and cancellation
 * releases the pending callback handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.supportsTrimSync(api: BaseApi<*>, id: Int): Boolean =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callbackImpl = BaseApi.NativeCallbackImpl<Boolean>(continuation, transform = { it as Boolean })
        (api.nativeAPI as BlockNativeApi).also { nativeAPI ->
            nativeAPI.supportsTrim(ubqId, id, callbackImpl)
        }
        api.engine.markIdleNot()
        val ubqId = api.engine.ubqId
        val cbId = callbackImpl.handle
        continuation.invokeOnCancellation {
            // The handle is released only while the engine still runs and its ubqId still equals
            // the one captured at call time.
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.also { nativeAPI ->
                    nativeAPI.releaseCallback(ubqId, cbId)
                }
            }
        }
    }

/*
 * Asks the native block API whether a block supports a background color and suspends until the
 * Boolean arrives through the callback that wraps the continuation. On cancellation, the pending
 * callback is released if the same engine is still running.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.AsyncCallback
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.supportsBackgroundColorSync(api: BaseApi<*>, block: Int): Boolean =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Boolean>(continuation, callbackType = AsyncCallback)
        (api.nativeAPI as ly.img.engine.internal.api.block.BlockNativeApi).supportsBackgroundColor(ubqId, block, callback)
        api.engine.markIdleNot()
        // The handle is read after dispatch and kept so that cancellation releases exactly this
        // pending callback.
        val callbackHandle = callback.handle
        val ubqId = api.engine.ubqId
        continuation.invokeOnCancellation {
            // Release the pending native callback only if the same engine instance is still running
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, callbackHandle)
            }
        }
    }

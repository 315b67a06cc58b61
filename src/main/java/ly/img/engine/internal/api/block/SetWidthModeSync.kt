/*
 * Sets a block's width mode through the native block API by passing the SizeMode's ordinal. It
 * suspends until the callback that wraps the continuation completes, and on cancellation it
 * releases that pending callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.SizeMode
import ly.img.engine.internal.api.AsyncCallback
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.setWidthModeSync(api: BaseApi<*>, block: Int, mode: SizeMode) = suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<Unit>(continuation, callbackType = AsyncCallback)
    (api.nativeAPI as ly.img.engine.internal.api.block.BlockNativeApi).setWidthMode(ubqId, block, mode.ordinal, callback)
    api.engine.markIdleNot()
    val callbackHandle = callback.handle
    // This is captured after the native call so that cancellation can confirm the engine instance
    // is unchanged before releasing anything.
    val ubqId = api.engine.ubqId
    continuation.invokeOnCancellation {
        // Release the pending native callback only if the same engine instance is still running
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, callbackHandle)
        }
    }
}

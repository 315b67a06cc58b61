/*
 * Suspends until the native block API finishes toggleBoldFont over a range of block id, resuming
 * with Unit. The from and to indices are first passed through EngineInputView.mapToGrapheme
 * against the block's "text/text" string, and cancellation releases the pending native callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.text.EngineInputView

internal suspend fun BlockApiImpl.toggleBoldFontSync(
    api: BaseApi<*>,
    id: Int,
    from: Int,
    to: Int,
): Unit = suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    val callbackImpl = BaseApi.NativeCallbackImpl<Unit>(continuation, transform = { Unit })
    (api.nativeAPI as BlockNativeApi).also { nativeAPI ->
        val (graphemeFrom, graphemeTo) = EngineInputView.mapToGrapheme(getString(id, "text/text"), from, to)
        nativeAPI.toggleBoldFont(ubqId, id, graphemeFrom, graphemeTo, callbackImpl)
    }
    api.engine.markIdleNot()
    val ubqId = api.engine.ubqId
    val cbId = callbackImpl.handle
    continuation.invokeOnCancellation {
        // A handle from an engine session with a different ubqId is left alone.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.also { nativeAPI ->
                nativeAPI.releaseCallback(ubqId, cbId)
            }
        }
    }
}

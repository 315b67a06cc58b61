/*
 * Suspends until the native block API reports the font weights for a range of a block's text. The
 * range is converted first, then the request is issued, and cancellation frees the pending native
 * callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.DesignBlock
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback
import ly.img.engine.internal.text.EngineInputView

@Suppress("FunctionName")
internal suspend fun BlockApiImpl.getTextFontWeightsSync(
    api: BaseApi<*>,
    block: DesignBlock,
    from: Int,
    to: Int,
): List<Int> {
    return suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Int, Any?, List<Int>>(continuation, apiType = BaseApiAsyncCallback)
        val mapRange = EngineInputView.mapToGrapheme(getString(block, "text/text"), from, to)
        (api.nativeAPI as BlockNativeApi).getTextFontWeights(ubqId, block, mapRange.first, mapRange.second, callback)
        api.engine.markIdleNot()
        val callbackHandle = callback.handle
        // Read from api.engine once the request has been issued, then compared with api.ubqId when
        // cancellation runs, so the release targets only the engine that received the request.
        val currentUbqId = api.engine.ubqId
        // Release the native callback only while it still belongs to the running engine.
        continuation.invokeOnCancellation {
            if (api.engine.isEngineRunning && currentUbqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(currentUbqId, callbackHandle)
            }
        }
    }
}

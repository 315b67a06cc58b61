/*
 * Suspends until the native block API returns the font sizes for a character range of a block's
 * text, delivered through an async callback. Cancellation releases that callback in the native
 * core.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.DesignBlock
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback
import ly.img.engine.internal.text.EngineInputView

@Suppress("FunctionName")
internal suspend fun BlockApiImpl.getTextFontSizesSync(
    api: BaseApi<*>,
    block: DesignBlock,
    from: Int,
    to: Int,
): List<Float> {
    return suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Int, Any?, List<Float>>(continuation, apiType = BaseApiAsyncCallback)
        // The from/to indices are converted with mapToGrapheme against the block's current
        // "text/text" value, and the native call receives the converted pair rather than the raw
        // indices.
        val mapRange = EngineInputView.mapToGrapheme(getString(block, "text/text"), from, to)
        (api.nativeAPI as BlockNativeApi).getTextFontSizes(ubqId, block, mapRange.first, mapRange.second, callback)
        api.engine.markIdleNot()
        val callbackHandle = callback.handle
        val currentUbqId = api.engine.ubqId
        // Release the native callback only while it still belongs to the running engine.
        continuation.invokeOnCancellation {
            if (api.engine.isEngineRunning && currentUbqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(currentUbqId, callbackHandle)
            }
        }
    }
}

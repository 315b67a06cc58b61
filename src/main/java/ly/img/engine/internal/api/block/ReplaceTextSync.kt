/*
 * Replaces a range of a text block's text with new text as a suspending call. The caller's from/to
 * range is mapped to grapheme indices using the block's text, read just before the call. The
 * native replace then runs with a callback built around the continuation. On cancellation the
 * pending callback is released, but only while the same engine instance is still running.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.text.EngineInputView

internal suspend fun BlockApiImpl.replaceTextSync(block: Int, from: Int, to: Int, text: String) {
    suspendCancellableCoroutine<Unit> { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Unit>(continuation = continuation, onNativeResult = { callbackData ->
            mapResult(callbackData) {
                Unit
            }
        })

        val nativeApi = nativeAPI as BlockNativeApi

        // The engine works on grapheme indices, so the given range is mapped onto the current text first.
        val checkpoint = getString(block, "text/text")
        val (graphemeFrom, graphemeTo) = EngineInputView.mapToGrapheme(checkpoint, from, to)

        // Only the range is mapped to grapheme indices of the old text; the replacement string is
        // passed on as given.
        nativeApi.replaceText(ubqId, block, text, graphemeFrom, graphemeTo, callback)
        engine.markIdleNot()
        val callbackHandle = callback.handle

        val currentUbq = engine.ubqId
        continuation.invokeOnCancellation {
            if ((!((engine.isEngineRunning == false) || currentUbq != this.ubqId))) {
                engine.coreNativeApi.releaseCallback(currentUbq, callbackHandle)
            }
        }
    }
}

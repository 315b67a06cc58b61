/*
 * Removes a range of text from a text block as a suspending call. The caller's range is turned
 * into grapheme indices against the block's current text. The native removal is then issued with a
 * callback built around the continuation. If the coroutine is cancelled, that callback is released
 * on the native side. requireValidEngine runs before any native work is started.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.text.EngineInputView

internal suspend fun BlockApiImpl.removeTextSync(block: Int, from: Int, to: Int) {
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
        // The text is read before the removal is issued, so the indices are mapped against the
        // text as it stands now.
        val (graphemeFrom, graphemeTo) = EngineInputView.mapToGrapheme(checkpoint, from, to)

        nativeApi.removeText(ubqId, block, graphemeFrom, graphemeTo, callback)
        engine.markIdleNot()
        val callbackHandle = callback.handle

        val currentUbq = engine.ubqId
        continuation.invokeOnCancellation {
            // Release only when the engine is not reported as stopped (a null running state still
            // passes) and its id still matches the one captured above.
            if ((!((engine.isEngineRunning == false) || currentUbq != this.ubqId))) {
                engine.coreNativeApi.releaseCallback(currentUbq, callbackHandle)
            }
        }
    }
}

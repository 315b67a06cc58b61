/*
 * Suspends until the native block API reports the typefaces over a character range of a block's
 * text, with the range converted to grapheme indices first. On cancellation the pending native
 * callback is released, but only while the engine still runs with the same ubqId.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.Typeface
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.text.EngineInputView

internal suspend fun BlockApiImpl.ImplGetTypefaces(api: BaseApi<*>, block: Int, from: Int, to: Int): List<Typeface> =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        // The callback wraps the continuation, and its handle identifies this pending request when
        // it is released on cancellation.
        val callback = BaseApi.NativeCallbackImpl(continuation, null, null, BaseApi.BaseApiAsyncCallback)
        // Map the requested range onto grapheme boundaries of the block's text
        val (graphemeFrom, graphemeTo) = EngineInputView.mapToGrapheme(getString(block, "text/text"), from, to)
        (api.nativeAPI as BlockNativeApi).getTypefaces(
            ubqId,
            block,
            graphemeFrom,
            graphemeTo,
            callback,
        )

        api.engine.markIdleNot()
        val handle = callback.handle
        val id = api.engine.ubqId
        continuation.invokeOnCancellation {
            if (api.engine.isEngineRunning && id == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(id, handle)
            }
        }
    }

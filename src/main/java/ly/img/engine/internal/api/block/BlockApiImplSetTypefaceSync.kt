/*
 * Suspends the coroutine until the native engine finishes setting a typeface on a text range of a
 * block, and a native callback resumes it. Before the call, the range is converted to grapheme
 * indices using the block's current text. Cancelling the coroutine releases the pending callback
 * handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.Typeface
import ly.img.engine.internal.api.AsyncCallback
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl
import ly.img.engine.internal.text.EngineInputView

internal suspend fun BlockApiImpl.setTypefaceSync(
    api: BaseApi<*>,
    block: Int,
    from: Int,
    to: Int,
    typeface: Typeface,
): Unit = suspendCancellableCoroutine { cont: CancellableContinuation<Unit> ->
    api.requireValidEngine()
    val cb = NativeCallbackImpl<Unit>(cont, null, null, AsyncCallback)
    // The engine expects the text range in grapheme indices.
    val (graphemeFrom, graphemeTo) = EngineInputView.mapToGrapheme(getString(block, "text/text"), from, to)
    (api.nativeAPI as BlockNativeApi).setTypeface(
        ubqId,
        block,
        typeface,
        graphemeFrom,
        graphemeTo,
        cb,
    )
    api.engine.markIdleNot()
    val handle = cb.handle

    val ubqId = api.engine.ubqId
    cont.invokeOnCancellation {
        // The handle is released only while the engine is running and api.ubqId still equals the
        // value captured after the request.
        if (!api.engine.isEngineRunning || ubqId != api.ubqId) return@invokeOnCancellation
        api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}

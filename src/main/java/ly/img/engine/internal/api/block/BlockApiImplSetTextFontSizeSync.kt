/*
 * Sets the font size of a character range in a text block, suspending until native code completes
 * the callback that wraps the continuation. The from and to positions are mapped against the
 * block's "text/text" value before the native call.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.text.EngineInputView

internal suspend fun BlockApiImpl.setTextFontSizeSync(
    api: BaseApi<*>,
    block: Int,
    from: Int,
    to: Int,
    fontSize: Float,
) = suspendCancellableCoroutine<Unit> { continuation ->
    api.requireValidEngine()
    // This callback is passed to native code as lifeTime, and its handle is what a cancellation
    // later releases.
    val callback = BaseApi.NativeCallbackImpl(continuation, asyncCallback = { it })
    val engine = api.nativeAPI as BlockNativeApi
    val pair =
        EngineInputView.mapToGrapheme(
            getString(block = block, property = "text/text"),
            from = from,
            to = to,
        )

    engine.setTextFontSize(
        engine = ubqId,
        block = block,
        fontSize =
            fontSize,
        from =
            pair.first,
        to =
            pair.second,
        lifeTime =
            callback,
    )
    api.engine.markIdleNot()

    val handle = callback.handle
    val ubqId = api.engine.ubqId
    // The release happens only while the engine is still running and api.ubqId equals the ubqId
    // captured above.
    continuation.invokeOnCancellation { exception ->
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

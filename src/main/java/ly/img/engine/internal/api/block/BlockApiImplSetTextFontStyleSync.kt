/*
 * Sets the font style of a character range in a text block, then suspends until the native
 * callback built from the continuation completes. The range goes through mapToGrapheme on the
 * block's text. A cancelled call releases its callback handle only if the same engine is still
 * running.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.FontStyle
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.text.EngineInputView

internal suspend fun BlockApiImpl.setTextFontStyleSync(
    api: BaseApi<*>,
    block: Int,
    from: Int,
    to: Int,
    fontStyle: FontStyle,
) = suspendCancellableCoroutine<Unit> { continuation ->
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(continuation, asyncCallback = { it })
    val engine = api.nativeAPI as BlockNativeApi
    val pair =
        EngineInputView.mapToGrapheme(
            getString(block = block, property = "text/text"),
            from = from,
            to = to,
        )

    // FontStyle is sent as its enum ordinal, so reordering the FontStyle constants changes the
    // integer that native code receives.
    engine.setTextFontStyle(
        engine = ubqId,
        block = block,
        fontStyle =
            fontStyle.ordinal,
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
    continuation.invokeOnCancellation { exception ->
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

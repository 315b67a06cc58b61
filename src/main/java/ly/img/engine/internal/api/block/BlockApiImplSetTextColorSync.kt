/*
 * Sets the color of a character range in a text block, then suspends until native code completes
 * the callback built from the coroutine's continuation. Before the native call, the range is
 * mapped through EngineInputView.mapToGrapheme against the block's current "text/text" value.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.Color
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.text.EngineInputView

internal suspend fun BlockApiImpl.setTextColorSync(
    api: BaseApi<*>,
    block: Int,
    from: Int,
    to: Int,
    color: Color,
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

    engine.setTextColor(
        engine = ubqId,
        block = block,
        color =
            color,
        from =
            pair.first,
        to =
            pair.second,
        lifeTime =
            callback,
    )
    api.engine.markIdleNot()

    val handle = callback.handle
    // The ubqId is captured here so that a cancellation arriving after api.ubqId has changed skips
    // the release below.
    val ubqId = api.engine.ubqId
    continuation.invokeOnCancellation { exception ->
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

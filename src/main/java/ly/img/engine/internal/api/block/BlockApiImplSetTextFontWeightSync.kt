/*
 * Sets the font weight of a character range in a text block, suspending until the native callback
 * built from the continuation completes.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.FontWeight
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.text.EngineInputView

internal suspend fun BlockApiImpl.setTextFontWeightSync(
    api: BaseApi<*>,
    block: Int,
    from: Int,
    to: Int,
    fontWeight: FontWeight,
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

    // The weight is sent as FontWeight.value, unlike the font style setter, which sends an
    // ordinal.
    engine.setTextFontWeight(
        engine = ubqId,
        block = block,
        fontWeight =
            fontWeight.value,
        from =
            pair.first,
        to =
            pair.second,
        lifeTime =
            callback,
    )
    api.engine.markIdleNot()

    // The handle and ubqId are read after the native call. On cancellation, the handle is released
    // only if the engine is running and api.ubqId still matches.
    val handle = callback.handle
    val ubqId = api.engine.ubqId
    continuation.invokeOnCancellation { exception ->
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.text.EngineInputView

internal suspend fun canToggleItalicFontSync(
    api: BaseApi<*>,
    blockApi: BlockApiImpl,
    block: Int,
    from: Int,
    to: Int,
): Boolean = suspendCancellableCoroutine<Boolean> { cont ->
    api.requireValidEngine()
    // The native Boolean is passed through unchanged as the suspended call's result.
    val callback = BaseApi.NativeCallbackImpl(
        continuation = cont,
        asyncCallback = { it },
    )
    val nativeApi = api.nativeAPI as BlockNativeApi
    // Convert the text range to grapheme indices for the native side
    val (utf32From, utf32To) = EngineInputView.mapToGrapheme(
        blockApi.getString(block, "text/text"),
        from,
        to,
    )
    nativeApi.canToggleItalicFont(
        ubqId = blockApi.ubqId,
        blockId = block,
        from = utf32From,
        to = utf32To,
        callback = callback,
    )
    api.engine.markIdleNot()
    val handle = callback.handle
    // This is captured at issue time so a later cancellation can tell whether the engine was
    // restarted. In that case it skips releasing a handle that belongs to the earlier engine.
    val ubqId = api.engine.ubqId
    // Release the pending native callback if the engine that issued it is still running
    cont.invokeOnCancellation {
        if (!api.engine.isEngineRunning || ubqId != api.ubqId) return@invokeOnCancellation
        api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}

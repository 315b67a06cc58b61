package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.TextCase
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.text.EngineInputView

/**
 * Changes the text case for the given range of the text block.
 *
 * @param block  The block.
 * @param from The start of the text to modify, mapped to grapheme indices before the native call.
 * @param to The end of the text to modify, mapped to grapheme indices before the native call.
 * @param textCase The text case.
 */
internal suspend fun BaseApi<*>.setTextCaseSync(
    blockApi: BlockApiImpl,
    block: Int,
    from: Int,
    to: Int,
    textCase: TextCase,
) = suspendCancellableCoroutine<Unit> { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(
        continuation = continuation,
    ) { }
    // Reads the block's current "text/text" and converts from/to into grapheme indices against it,
    // so the range follows the text as it stands now. textCase is sent as its ordinal.
    val (graphemeFrom, graphemeTo) = EngineInputView.mapToGrapheme(
        blockApi.getString(block, "text/text"),
        from,
        to,
    )
    (nativeAPI as BlockNativeApi).setTextCase(
        blockApi.ubqId,
        block,
        textCase.ordinal,
        graphemeFrom,
        graphemeTo,
        callback,
    )
    engine.markIdleNot()

    // Captured now so a later cancellation releases this exact callback, in the engine instance
    // that issued it.
    val currentHandle = callback.handle
    val currentUbqId = engine.ubqId
    continuation.invokeOnCancellation(
        BlockApiImplSetTextCaseSyncCancel(
            this,
            ubqId = currentUbqId,
            handle = currentHandle,
        ),
    )
}

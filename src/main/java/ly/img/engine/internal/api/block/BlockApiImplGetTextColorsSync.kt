/*
 * Suspends until the native engine returns the text colors for a range of one text block, as a
 * list of Color. On cancellation, BlockApiImplGetTextColorsSyncCallback releases the pending
 * native callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.Color
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.text.EngineInputView

private class BlockApiImplGetTextColorsSync(
    private val api: BaseApi<*>,
    private val blockApi: BlockApiImpl,
    private val block: Int,
    private val from: Int,
    private val to: Int,
) {
    suspend fun invoke(): List<Color> =
        suspendCancellableCoroutine {
            api.requireValidEngine()
            val callback = BaseApi.NativeCallbackImpl(it) { it }
            // EngineInputView.mapToGrapheme converts from and to against the block's current
            // "text/text" string. The native call receives this converted pair, not the raw from
            // and to, so both requests read the same text.
            val (graphemeFrom, graphemeTo) =
                EngineInputView.mapToGrapheme(blockApi.getString(block, "text/text"), from, to)
            (api.nativeAPI as BlockNativeApi).getTextColors(blockApi.ubqId, block, graphemeFrom, graphemeTo, callback)
            api.engine.markIdleNot()
            val handle = callback.handle
            val ubqId = api.engine.ubqId
            it.invokeOnCancellation(BlockApiImplGetTextColorsSyncCallback(api, ubqId, handle))
        }
}

/*
 * Suspends until the native engine returns the text cases for a range of one text block, as a list
 * of Ints. On cancellation, BlockApiImplGetTextCasesSyncCallback releases the pending native
 * callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.text.EngineInputView

private class BlockApiImplGetTextCasesSync(
    private val api: BaseApi<*>,
    private val blockApi: BlockApiImpl,
    private val block: Int,
    private val from: Int,
    private val to: Int,
) {
    suspend fun invoke(): List<Int> =
        suspendCancellableCoroutine {
            api.requireValidEngine()
            val callback = BaseApi.NativeCallbackImpl(it) { it }
            // EngineInputView.mapToGrapheme converts from and to against the block's current
            // "text/text" string. The native call receives this converted pair, not the raw from
            // and to.
            val (graphemeFrom, graphemeTo) =
                EngineInputView.mapToGrapheme(blockApi.getString(block, "text/text"), from, to)
            (api.nativeAPI as BlockNativeApi).getTextCases(blockApi.ubqId, block, graphemeFrom, graphemeTo, callback)
            api.engine.markIdleNot()
            val handle = callback.handle
            val ubqId = api.engine.ubqId
            it.invokeOnCancellation(BlockApiImplGetTextCasesSyncCallback(api, ubqId, handle))
        }
}

package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.HorizontalBlockAlignment
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

/**
 * Align multiple blocks horizontally.
 *
 * @param blocks A list of blocks that are to be aligned.
 * @param alignment The alignment of the blocks.
 */
internal suspend fun alignHorizontally(
    api: BaseApi<*>,
    block: BlockApiImpl,
    blocks: List<Int>,
    alignment: HorizontalBlockAlignment,
) {
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        // alignment goes to native code as its enum ordinal, so reordering
        // HorizontalBlockAlignment constants changes the value sent.
        val callback = BaseApi.NativeCallbackImpl<Unit>(continuation, workerCallback = BaseApiAsyncCallback)
        (api.nativeAPI as BlockNativeApi).alignHorizontally(block.ubqId, blocks, alignment.ordinal, callback)
        api.engine.markIdleNot()
        // Registered after the native call, so the handle it frees is the one just handed over.
        continuation.invokeOnCancellation(ReleaseAlignHorizontallyCallbackOnCancel(api, api.engine.ubqId, callback.handle))
    }
}

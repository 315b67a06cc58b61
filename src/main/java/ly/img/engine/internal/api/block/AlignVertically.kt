package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.VerticalBlockAlignment
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

/**
 * Align multiple blocks vertically.
 *
 * @param blocks A list of blocks that are to be aligned.
 * @param alignment The alignment of the blocks.
 */
internal suspend fun alignVertically(
    api: BaseApi<*>,
    block: BlockApiImpl,
    blocks: List<Int>,
    alignment: VerticalBlockAlignment,
) {
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        // alignment is passed as its ordinal below, so the order of the VerticalBlockAlignment
        // constants is part of the native contract.
        val callback = BaseApi.NativeCallbackImpl<Unit>(continuation, workerCallback = BaseApiAsyncCallback)
        (api.nativeAPI as BlockNativeApi).alignVertically(block.ubqId, blocks, alignment.ordinal, callback)
        api.engine.markIdleNot()
        // Added after the native call, so cancelling frees the handle native code already holds.
        continuation.invokeOnCancellation(ReleaseAlignVerticallyCallbackOnCancel(api, api.engine.ubqId, callback.handle))
    }
}

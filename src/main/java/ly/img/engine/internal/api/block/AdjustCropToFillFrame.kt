package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

/**
 * Adjust the crop of a block to fill its frame.
 *
 * @param block The block whose crop is adjusted.
 * @param minScaleRatio The minimum scale ratio.
 */
internal suspend fun adjustCropToFillFrame(
    api: BaseApi<*>,
    blockApi: BlockApiImpl,
    block: Int,
    minScaleRatio: Float,
) {
    // Resumes with Unit once the native callback fires. The validity check runs before any
    // callback is created or native call is made.
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Unit>(continuation, workerCallback = BaseApiAsyncCallback)
        (api.nativeAPI as BlockNativeApi).adjustCropToFillFrame(blockApi.ubqId, block, minScaleRatio, callback)
        api.engine.markIdleNot()
        // Registered last, so the release targets the handle already given to native code, tagged
        // with the current engine id.
        continuation.invokeOnCancellation(ReleaseAdjustCropToFillFrameCallbackOnCancel(api, api.engine.ubqId, callback.handle))
    }
}

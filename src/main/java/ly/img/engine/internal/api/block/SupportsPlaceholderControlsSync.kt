/*
 * Checks through the native block API whether a block supports placeholder controls, and suspends
 * until the callback object resumes the coroutine with a Boolean.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal class SupportsPlaceholderControlsSync(
    private val api: BaseApi<BlockNativeApi>,
    private val blockApi: BlockApiImpl,
    private val block: Int,
) {
    suspend operator fun invoke(): Boolean = suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callbackCollection = BaseApi.NativeCallbackImpl<Boolean>(
            continuation = continuation,
            finalBlock = BaseApiAsyncCallback,
        )

        api.nativeAPI.supportsPlaceholderControls(
            ubqId = blockApi.ubqId,
            block = block,
            nativeCallback = callbackCollection,
        )

        api.engine.markIdleNot()

        val handle = callbackCollection.handle
        val ubqId = api.engine.ubqId

        // On cancellation, the handle is released through the core native API only while the
        // engine is running and the api's ubqId still equals the captured one.
        continuation.invokeOnCancellation(
            SupportsPlaceholderControlsSyncCancel(
                api = api,
                ubqId = ubqId,
                handle = handle,
            ),
        )
    }
}

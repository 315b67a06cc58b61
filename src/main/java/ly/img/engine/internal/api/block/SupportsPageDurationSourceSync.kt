/*
 * Asks the native block API whether a block on a given page supports a page duration source, and
 * suspends the caller until the native callback delivers the Boolean answer. If the coroutine is
 * cancelled, the callback handle goes to a cancel handler.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal class SupportsPageDurationSourceSync(
    private val api: BaseApi<BlockNativeApi>,
    private val blockApi: BlockApiImpl,
    private val page: Int,
    private val block: Int,
) {
    suspend operator fun invoke(): Boolean = suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        // The continuation is wrapped here so that the native side can resume it through this
        // callback object.
        val callbackCollection = BaseApi.NativeCallbackImpl<Boolean>(
            continuation = continuation,
            finalBlock = BaseApiAsyncCallback,
        )

        api.nativeAPI.supportsPageDurationSource(
            ubqId = blockApi.ubqId,
            page = page,
            block = block,
            nativeCallback = callbackCollection,
        )

        api.engine.markIdleNot()

        val handle = callbackCollection.handle
        val ubqId = api.engine.ubqId

        continuation.invokeOnCancellation(
            SupportsPageDurationSourceSyncCancel(
                api = api,
                ubqId = ubqId,
                handle = handle,
            ),
        )
    }
}

/*
 * Suspends until native code returns a block's drop-shadow Y offset through the callback, and
 * cancelling frees that callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal class GetDropShadowOffsetYSync(
    private val api: BaseApi<*>,
    private val blockApi: BlockApiImpl,
    private val block: Int,
) {
    suspend operator fun invoke(): Float = suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        // The identity asyncCallback hands the Float back unchanged.
        val callback = BaseApi.NativeCallbackImpl<Float>(continuation, asyncCallback = { it })

        (api.nativeAPI as BlockNativeApi).getDropShadowOffsetY(blockApi.ubqId, block, callback)

        api.engine.markIdleNot()

        val handle = callback.handle
        val callbackApiUbqId = api.engine.ubqId
        // The engine id is captured now so that a later cancel can detect a changed engine.
        continuation.invokeOnCancellation(GetDropShadowOffsetYCancelHandler(api, callbackApiUbqId, handle))
    }
}

/*
 * Suspends until native code returns a block's duration through the callback, and cancellation
 * frees that callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal class GetDurationSync(
    private val api: BaseApi<*>,
    private val blockApi: BlockApiImpl,
    private val block: Int,
) {
    suspend operator fun invoke(): Double = suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        // The native Double passes through to the continuation unchanged.
        val callback = BaseApi.NativeCallbackImpl<Double>(continuation, asyncCallback = { it })

        (api.nativeAPI as BlockNativeApi).getDuration(blockApi.ubqId, block, callback)

        api.engine.markIdleNot()

        val handle = callback.handle
        val callbackApiUbqId = api.engine.ubqId
        // Handle and engine id are taken after the request is issued, so cancelling targets this
        // call's callback.
        continuation.invokeOnCancellation(GetDurationCancelHandler(api, callbackApiUbqId, handle))
    }
}

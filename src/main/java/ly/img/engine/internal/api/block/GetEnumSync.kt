/*
 * Suspends until native code returns the named enum property of a block as a String, and
 * cancelling frees the pending callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal class GetEnumSync(
    private val api: BaseApi<*>,
    private val blockApi: BlockApiImpl,
    private val block: Int,
    private val property: String,
) {
    suspend operator fun invoke(): String = suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        // The String result is returned as delivered.
        val callback = BaseApi.NativeCallbackImpl<String>(continuation, asyncCallback = { it })

        (api.nativeAPI as BlockNativeApi).getEnum(blockApi.ubqId, block, property, callback)

        api.engine.markIdleNot()

        val handle = callback.handle
        val callbackApiUbqId = api.engine.ubqId
        // Pairs the callback handle with the engine id current at request time.
        continuation.invokeOnCancellation(GetEnumCancelHandler(api, callbackApiUbqId, handle))
    }
}

/*
 * Suspends until native code returns a block's effects as an Int list, and cancellation releases
 * the pending callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal class GetEffectsSync(
    private val api: BaseApi<*>,
    private val blockApi: BlockApiImpl,
    private val block: Int,
) {
    suspend operator fun invoke(): List<Int> = suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        // The list is passed through as delivered, with no conversion.
        val callback = BaseApi.NativeCallbackImpl<List<Int>>(continuation, asyncCallback = { it })

        (api.nativeAPI as BlockNativeApi).getEffects(blockApi.ubqId, block, callback)

        api.engine.markIdleNot()

        val handle = callback.handle
        val callbackApiUbqId = api.engine.ubqId
        // On cancel, this call's handle is released only for the engine id captured here.
        continuation.invokeOnCancellation(GetEffectsCancelHandler(api, callbackApiUbqId, handle))
    }
}

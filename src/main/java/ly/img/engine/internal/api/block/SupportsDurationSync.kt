/*
 * Asks the native block API whether a block supports duration, suspending until the registered
 * callback delivers the answer, cast to Boolean by its transform. If the coroutine is cancelled
 * first, a handler releases that callback by its handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.internal.api.BaseApi

internal class SupportsDurationSync(
    private val api: BaseApi<*>,
    private val blockApi: BlockApiImpl,
    private val block: Int,
) {
    suspend operator fun invoke(): Boolean = suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()

        val callbackObj = BaseApi.NativeCallbackImpl<Boolean>(continuation, transform = { it as Boolean })

        (api.nativeAPI as BlockNativeApi).supportsDuration(
            blockApi.ubqId,
            block,
            callbackObj
        )

        api.engine.markIdleNot()
        val handle = callbackObj.handle
        // The engine id is captured now so that the cancel handler skips the release once the
        // engine's id has changed.
        val ubqId = api.engine.ubqId

        continuation.invokeOnCancellation(
            SupportsDurationCancel(
                api,
                ubqId,
                handle
            )
        )
    }
}

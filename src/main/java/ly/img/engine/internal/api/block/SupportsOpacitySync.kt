/*
 * Asks the native block API whether a block supports opacity, suspending until the registered
 * callback delivers the answer, cast to Boolean by its transform. If the coroutine is cancelled
 * first, a handler releases that callback by its handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.internal.api.BaseApi

internal class SupportsOpacitySync(
    private val api: BaseApi<*>,
    private val blockApi: BlockApiImpl,
    private val block: Int,
) {
    suspend operator fun invoke(): Boolean = suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()

        val callbackObj = BaseApi.NativeCallbackImpl<Boolean>(continuation, transform = { it as Boolean })

        (api.nativeAPI as BlockNativeApi).supportsOpacity(
            blockApi.ubqId,
            block,
            callbackObj
        )

        api.engine.markIdleNot()
        val handle = callbackObj.handle
        // Capturing the engine id here lets the cancel handler skip the release when the engine's
        // id no longer matches.
        val ubqId = api.engine.ubqId

        continuation.invokeOnCancellation(
            SupportsOpacityCancel(
                api,
                ubqId,
                handle
            )
        )
    }
}

/*
 * Suspends a coroutine until the native block API delivers one block's background color as an
 * RGBAColor, resuming it through an async callback handle bound to the continuation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.RGBAColor
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal class BackgroundColorSync(
    private val api: BaseApi<*>,
    private val blockApi: BlockApiImpl,
    private val block: Int
) {
    suspend fun produce(): RGBAColor = suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callbackHandle = BaseApi.NativeCallbackImpl(continuation = continuation, executor = BaseApiAsyncCallback)
        (api.nativeAPI as BlockNativeApi).getBackgroundColor(
            blockApi.ubqId,
            block,
            callbackHandle
        )
        api.engine.markIdleNot()
        // Set up after the request, so cancellation hands BackgroundColorCancel this callback's
        // handle and the current engine ubqId; when a different engine instance is running by
        // then, the handle is not released.
        continuation.invokeOnCancellation(
            BackgroundColorCancel(
                api = api,
                ubqId = api.engine.ubqId,
                handle = callbackHandle.handle
            )
        )
    }
}

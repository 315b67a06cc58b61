/*
 * Suspends a coroutine until the native block API delivers one Double for a block's total resource
 * duration, resuming it through an async callback handle bound to the continuation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal class AVResourceTotalDurationSync(
    private val api: BaseApi<*>,
    private val blockApi: BlockApiImpl,
    private val block: Int
) {
    suspend fun produce(): Double = suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callbackHandle = BaseApi.NativeCallbackImpl(continuation = continuation, executor = BaseApiAsyncCallback)
        (api.nativeAPI as BlockNativeApi).getAVResourceTotalDuration(
            blockApi.ubqId,
            block,
            callbackHandle
        )
        api.engine.markIdleNot()
        // Registered after the native call, so a cancelled coroutine hands
        // AVResourceTotalDurationCancel this callback's handle and the engine ubqId captured now;
        // if another engine instance is running by then, the release is skipped.
        continuation.invokeOnCancellation(
            AVResourceTotalDurationCancel(
                api = api,
                ubqId = api.engine.ubqId,
                handle = callbackHandle.handle
            )
        )
    }
}

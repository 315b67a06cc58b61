/*
 * Runs the native overrideTrackingEndpoint call as a suspending function whose callback wraps the
 * coroutine's continuation, so execute resumes only when that continuation is resumed.
 * Cancellation releases the pending callback by its handle.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

class EditorApiImplOverrideTrackingEndpoint(
    private val api: BaseApi<*>,
    private val editorApi: EditorApiImpl,
    private val endpoint: kotlin.String,
) {
    suspend fun execute(): Unit = suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(
            nativeCallback = BaseApiAsyncCallback,
            continuation = continuation,
        )
        (api.nativeAPI as EditorNativeApi).overrideTrackingEndpoint(
            editorApi.ubqId,
            endpoint,
            callback,
        )
        api.engine.markIdleNot()
        // callback.handle is what the release uses to free the still-pending native callback if
        // the coroutine is cancelled before the native side answers.
        continuation.invokeOnCancellation(
            EditorApiImplOverrideTrackingEndpointRelease(
                api,
                api.engine.ubqId,
                callback.handle,
            ),
        )
    }
}

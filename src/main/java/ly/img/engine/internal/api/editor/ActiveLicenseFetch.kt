/*
 * Suspends the caller until the native editor delivers its active license as a String, through a
 * callback that wraps this coroutine's continuation.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend inline fun BaseApi<*>.fetchActiveLicense(
    editor: EditorApiImpl,
): String = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(continuation, null, null, BaseApiAsyncCallback)
    (nativeAPI as EditorNativeApi)
        .getActiveLicense(editor.ubqId, callback)
    engine.markIdleNot()
    // On cancellation this releases callback.handle, but only while the engine runs under the
    // ubqId captured here.
    continuation.invokeOnCancellation(
        ActiveLicenseCancelHandler(this, engine.ubqId, callback.handle)
    )
}

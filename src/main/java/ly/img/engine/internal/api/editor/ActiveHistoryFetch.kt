/*
 * Suspends the caller until the native editor delivers its active history as an Int, through a
 * callback that wraps this coroutine's continuation.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend inline fun BaseApi<*>.fetchActiveHistory(
    editor: EditorApiImpl,
): Int = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(continuation, null, null, BaseApiAsyncCallback)
    (nativeAPI as EditorNativeApi)
        .getActiveHistory(editor.ubqId, callback)
    engine.markIdleNot()
    // On cancellation this releases callback.handle, but only while the engine runs under the
    // ubqId captured here.
    continuation.invokeOnCancellation(
        ActiveHistoryCancelHandler(this, engine.ubqId, callback.handle)
    )
}

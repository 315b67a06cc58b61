/*
 * Suspends until the native editor resolves a Uri to an absolute URI string. A callback object
 * resumes the continuation, and its handle is tied to cancellation.
 */
package ly.img.engine.internal.api.editor

import android.net.Uri
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.AsyncCallback
import ly.img.engine.internal.api.BaseApi

internal suspend fun absoluteUriSync(
    api: BaseApi<EditorNativeApi>,
    editorApi: EditorApiImpl,
    uri: Uri,
): String {
    return suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, asyncCallback = AsyncCallback)
        api.nativeAPI.getAbsoluteURI(editorApi.ubqId, uri.toString(), callback)
        api.engine.markIdleNot()
        // AbsoluteUriCancellation later checks the engine id read here before it releases the
        // handle.
        continuation.invokeOnCancellation(AbsoluteUriCancellation(api, api.engine.ubqId, callback.handle))
    }
}

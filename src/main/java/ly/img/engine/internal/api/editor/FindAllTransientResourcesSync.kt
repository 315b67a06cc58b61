/*
 * Suspends until the native editor lists transient resources, each as a string paired with an
 * integer. It resumes the caller through a callback object whose handle can be released on
 * cancellation.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.AsyncCallback
import ly.img.engine.internal.api.BaseApi

internal suspend fun findAllTransientResourcesSync(
    api: BaseApi<EditorNativeApi>,
    editorApi: EditorApiImpl,
): List<Pair<String, Int>> {
    return suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, asyncCallback = AsyncCallback)
        api.nativeAPI.findAllTransientResources(editorApi.ubqId, callback)
        api.engine.markIdleNot()
        // Cancellation compares the engine id captured here with api.ubqId before releasing.
        continuation.invokeOnCancellation(FindAllTransientResourcesCancellation(api, api.engine.ubqId, callback.handle))
    }
}

/*
 * Exposes the native redo as a suspending call that completes through the continuation-backed
 * callback.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

class EditorApiImplRedo(
    private val api: BaseApi<*>,
    private val editorApi: EditorApiImpl,
) {
    suspend fun execute(): Unit = suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(
            nativeCallback = BaseApiAsyncCallback,
            continuation = continuation,
        )
        (api.nativeAPI as EditorNativeApi).redo(
            editorApi.ubqId,
            callback,
        )
        api.engine.markIdleNot()
        // If the caller is cancelled before redo finishes, the release frees the pending callback
        // by its handle, unless the engine has stopped or its id no longer matches.
        continuation.invokeOnCancellation(
            EditorApiImplRedoRelease(
                api,
                api.engine.ubqId,
                callback.handle,
            ),
        )
    }
}

/*
 * Suspends until the native editor returns setting names as a list of strings. It resumes through
 * a callback object whose handle is released if the wait is cancelled.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.AsyncCallback
import ly.img.engine.internal.api.BaseApi

internal suspend fun findAllSettingsSync(
    api: BaseApi<EditorNativeApi>,
    editorApi: EditorApiImpl,
): List<String> {
    return suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, asyncCallback = AsyncCallback)
        api.nativeAPI.findAllSettings(editorApi.ubqId, callback)
        api.engine.markIdleNot()
        // Registered last, capturing the current engine id for the later match check.
        continuation.invokeOnCancellation(FindAllSettingsCancellation(api, api.engine.ubqId, callback.handle))
    }
}

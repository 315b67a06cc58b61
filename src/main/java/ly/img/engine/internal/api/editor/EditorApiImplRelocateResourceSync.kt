/*
 * Suspends until the native editor reports that a resource has moved from one URI to another, and
 * then resumes with Unit through a callback that wraps the continuation.
 */
package ly.img.engine.internal.api.editor

import android.net.Uri
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.relocateResourceSync(
    editor: EditorApiImpl,
    currentUri: Uri,
    relocatedUri: Uri,
) = suspendCancellableCoroutine<Unit> { continuation ->

    requireValidEngine()

    val callback = BaseApi.NativeCallbackImpl(continuation, transform = { })
    (nativeAPI as EditorNativeApi).relocateResource(
        ubqId = editor.ubqId,
        currentUri = currentUri.toString(),
        relocatedUri = relocatedUri.toString(),
        callback = callback,
    )
    engine.markIdleNot()

    // The handle and engine id are captured now, so a later cancellation releases this exact
    // callback, and only on the same running engine.
    val handle = callback.handle
    val ubqId = engine.ubqId
    continuation.invokeOnCancellation {
        if (engine.isEngineRunning && ubqId == this.ubqId) {
            engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

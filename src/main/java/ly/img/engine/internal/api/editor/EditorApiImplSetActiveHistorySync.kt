/*
 * Suspends until the native editor makes the given history active, and then resumes with Unit.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.setActiveHistorySync(
    editor: EditorApiImpl,
    history: Int,
) = suspendCancellableCoroutine<Unit> { continuation ->

    requireValidEngine()

    val callback = BaseApi.NativeCallbackImpl(continuation, transform = { })
    (nativeAPI as EditorNativeApi).setActiveHistory(editor.ubqId, history, callback)
    engine.markIdleNot()

    val handle = callback.handle
    val ubqId = engine.ubqId
    // Cancellation frees the native callback handle, but only if the engine is still running and
    // its ubqId still matches this API's.
    continuation.invokeOnCancellation {
        if (engine.isEngineRunning && ubqId == this.ubqId) {
            engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

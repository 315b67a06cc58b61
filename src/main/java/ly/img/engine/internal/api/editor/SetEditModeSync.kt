/*
 * Switches the editor's edit mode through the native API and passes a null editMode through
 * unchanged. The call suspends until the callback given to setEditMode resumes the continuation.
 * If the caller is cancelled first, the hook frees the callback's native handle.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

internal suspend fun EditorApiImpl.setEditModeSync(editMode: String?) {
    suspendCancellableCoroutine { continuation: CancellableContinuation<Unit> ->
        requireValidEngine()
        val callback: NativeCallbackImpl<Unit, Unit> =
            NativeCallbackImpl(
                continuation = continuation,
                asyncCallback = asyncCallback,
            )

        (nativeAPI as EditorNativeApi).setEditMode(
            ubqId = this@setEditModeSync.ubqId,
            editMode = editMode,
            callback = callback,
        )
        engine.markIdleNot()

        val handle: Int = callback.handle
        val engineUbqId: Int = this@setEditModeSync.engine.ubqId
        // The handle is freed only when the engine is still running and the API's ubqId equals the
        // engine id read before suspension.
        continuation.invokeOnCancellation {
            if (this@setEditModeSync.engine.isEngineRunning && engineUbqId == this@setEditModeSync.ubqId) {
                this@setEditModeSync.engine.coreNativeApi.releaseCallback(engineUbqId, handle)
            }
        }
    }
}

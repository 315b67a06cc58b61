/*
 * Pauses or resumes the app on the native editor through a suspending call. Unlike the buffer and
 * edit-mode setters, it never hands the callback to the native API. It calls onSuccess on the
 * callback itself once setAppIsPaused returns, then calls markIdleNot and registers a cancellation
 * hook that releases the callback handle.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

internal suspend fun EditorApiImpl.setAppIsPausedSync(paused: Boolean) {
    // An exception from requireValidEngine leaves this block before any callback is created, and
    // it reaches the caller directly.
    suspendCancellableCoroutine { continuation: CancellableContinuation<Unit> ->
        requireValidEngine()
        val callback: NativeCallbackImpl<Unit, Unit> =
            NativeCallbackImpl(
                continuation = continuation,
                asyncCallback = asyncCallback,
            )

        // The native call is synchronous, so the callback is resolved right away.
        (nativeAPI as EditorNativeApi).setAppIsPaused(
            ubqId = this@setAppIsPausedSync.ubqId,
            paused = paused,
        )

        callback.onSuccess(Unit)
        engine.markIdleNot()

        // The handle and the engine ubqId are copied into locals, so the cancellation lambda
        // compares against the id captured at call time.
        val handle: Int = callback.handle
        val engineUbqId: Int = this@setAppIsPausedSync.engine.ubqId
        continuation.invokeOnCancellation {
            // The release is skipped if the engine has stopped or if this API's ubqId no longer
            // matches the captured engine id.
            if (this@setAppIsPausedSync.engine.isEngineRunning && engineUbqId == this@setAppIsPausedSync.ubqId) {
                this@setAppIsPausedSync.engine.coreNativeApi.releaseCallback(engineUbqId, handle)
            }
        }
    }
}

/*
 * Sets the length of the engine buffer identified by a URI, which is passed in its string form.
 * The call then suspends until the native side answers through the callback. A cancellation hook
 * releases that callback's handle.
 */
package ly.img.engine.internal.api.editor

import android.net.Uri
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

internal suspend fun EditorApiImpl.setBufferLengthSync(
    uri: Uri,
    length: Int,
) {
    suspendCancellableCoroutine { continuation: CancellableContinuation<Unit> ->
        requireValidEngine()
        val callback: NativeCallbackImpl<Unit, Unit> =
            NativeCallbackImpl(
                continuation = continuation,
                asyncCallback = asyncCallback,
            )

        (nativeAPI as EditorNativeApi).setBufferLength(
            ubqId = this@setBufferLengthSync.ubqId,
            uri = uri.toString(),
            length = length,
            callback = callback,
        )
        // markIdleNot runs after setBufferLength returns, while the continuation may still be
        // waiting.
        engine.markIdleNot()

        val handle: Int = callback.handle
        val engineUbqId: Int = this@setBufferLengthSync.engine.ubqId
        // This hook runs only if the coroutine is cancelled before the callback resumes it. The
        // release also requires that the engine is still running and that the ubqId is unchanged.
        continuation.invokeOnCancellation {
            if (this@setBufferLengthSync.engine.isEngineRunning && engineUbqId == this@setBufferLengthSync.ubqId) {
                this@setBufferLengthSync.engine.coreNativeApi.releaseCallback(engineUbqId, handle)
            }
        }
    }
}

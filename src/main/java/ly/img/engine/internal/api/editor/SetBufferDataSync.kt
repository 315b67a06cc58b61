/*
 * Writes bytes from a direct ByteBuffer into the engine buffer identified by a URI, starting at
 * offset, then suspends until the native side answers through the passed callback. The checks run
 * inside the suspend block, so a failed check throws to the caller. On cancellation, the pending
 * callback handle is released.
 */
package ly.img.engine.internal.api.editor

import android.net.Uri
import java.nio.ByteBuffer
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

internal suspend fun EditorApiImpl.setBufferDataSync(
    data: ByteBuffer,
    uri: Uri,
    offset: Int,
) {
    suspendCancellableCoroutine { continuation: CancellableContinuation<Unit> ->
        requireValidEngine()
        val callback: NativeCallbackImpl<Unit, Unit> =
            NativeCallbackImpl(
                continuation = continuation,
                asyncCallback = asyncCallback,
            )

        // A heap-backed buffer fails here with an IllegalArgumentException before the native call
        // is made, because the native side needs a direct buffer.
        require(data.isDirect) {
            "ByteBuffer should be direct, created either via ByteBuffer.allocateDirect or via JNI NewDirectByteBuffer API."
        }
        (nativeAPI as EditorNativeApi).setBufferData(
            ubqId = this@setBufferDataSync.ubqId,
            uri = uri.toString(),
            offset = offset,
            data = data,
            callback = callback,
        )
        engine.markIdleNot()

        // These values are captured after the native call, so the handle is the one the native
        // side holds for this request.
        val handle: Int = callback.handle
        val engineUbqId: Int = this@setBufferDataSync.engine.ubqId
        continuation.invokeOnCancellation {
            // Releasing only while the engine runs and the ubqId is unchanged keeps a cancelled
            // call from touching a stopped or rebound engine.
            if (this@setBufferDataSync.engine.isEngineRunning && engineUbqId == this@setBufferDataSync.ubqId) {
                this@setBufferDataSync.engine.coreNativeApi.releaseCallback(engineUbqId, handle)
            }
        }
    }
}

/*
 * Suspends until the native editor has restored the given buffers, each passed as a string key
 * paired with its ByteBuffer, and then resumes with Unit.
 */
package ly.img.engine.internal.api.editor

import java.nio.ByteBuffer
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.restoreBuffersSync(
    editor: EditorApiImpl,
    buffers: List<Pair<String, ByteBuffer>>,
) = suspendCancellableCoroutine<Unit> { continuation ->

    requireValidEngine()

    // The empty transform ignores the native result, so the continuation always resumes with Unit.
    val callback = BaseApi.NativeCallbackImpl(continuation, transform = { })
    (nativeAPI as EditorNativeApi).restoreBuffers(
        ubqId = editor.ubqId,
        buffers = buffers,
        callback = callback,
    )
    engine.markIdleNot()

    val handle = callback.handle
    val ubqId = engine.ubqId
    continuation.invokeOnCancellation {
        if (engine.isEngineRunning && ubqId == this.ubqId) {
            engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

/*
 * Suspends the caller while the native editor streams the resource at uri in chunks of chunkSize,
 * handing each ByteBuffer to onData. If the coroutine is cancelled first, the registered native
 * callback is released, but only while the same engine is still running.
 */
package ly.img.engine.internal.api.editor

import android.net.Uri
import java.nio.ByteBuffer
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun EditorApiImpl.getResourceDataSync(
    api: BaseApi<*>,
    uri: Uri,
    chunkSize: Int,
    onData: (ByteBuffer) -> Boolean,
): Unit = suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<Unit>(continuation, asyncCallback = asyncCallback)
    (api.nativeAPI as EditorNativeApi).getResourceData(
        ubqId,
        uri.toString(),
        chunkSize,
        BaseApi.getCallback(onSuccess = onData),
        callback,
    )
    api.engine.markIdleNot()
    // The handle and engine id are captured now so that the cancellation handler can later release
    // this exact registration with the engine that made it.
    val handle = callback.handle
    val engineUbqId = api.engine.ubqId
    // Release the pending native callback only if the engine that registered it is still the active one.
    continuation.invokeOnCancellation {
        if (api.engine.isEngineRunning && engineUbqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(engineUbqId, handle)
        }
    }
}

/*
 * Suspends the caller until the native editor returns a ByteBuffer for the offset and length
 * requested from the resource at uri. The uri is passed to the native side as its string form.
 */
package ly.img.engine.internal.api.editor

import android.net.Uri
import java.nio.ByteBuffer
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend inline fun BaseApi<*>.fetchBufferData(
    editor: EditorApiImpl,
    uri: Uri,
    offset: Int,
    length: Int,
): ByteBuffer = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(continuation, null, null, BaseApiAsyncCallback)
    (nativeAPI as EditorNativeApi)
        .getBufferData(
            editor.ubqId,
            uri.toString(),
            offset,
            length,
            callback
        )
    engine.markIdleNot()
    // The handler is registered after the native request is made, so callback.handle is the one it
    // uses. On cancellation it releases that handle only while the engine runs under the ubqId
    // captured here.
    continuation.invokeOnCancellation(
        BufferDataCancelHandler(this, engine.ubqId, callback.handle)
    )
}

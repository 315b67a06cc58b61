/*
 * Suspends until the native editor returns the buffer length for the URI's string form, and
 * releases the pending native callback if the coroutine is cancelled.
 */
package ly.img.engine.internal.api.editor

import android.net.Uri
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal class EditorApiImplBufferLengthSync(val api: BaseApi<*>, val editor: EditorApiImpl, val uri: Uri) {
    suspend fun await(): Int = suspendCancellableCoroutine { cont ->
        api.requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl<Int>(cont) { it as Int }

        (api.nativeAPI as EditorNativeApi).getBufferLength(editor.ubqId, uri.toString(), callback)

        api.engine.markIdleNot()

        // Captures the engine id now, so the release is skipped once that engine has stopped or
        // changed.
        cont.invokeOnCancellation(EditorApiImplBufferLengthSyncCancel(api, api.engine.ubqId, callback.handle))
    }
}

/*
 * Reads the text cursor's Y coordinate in screen space from the native editor, suspending until
 * the callback built around the continuation delivers the Float.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

/**
 * Returns the current text cursor position in screen space on the Y axis.
 */
internal suspend fun EditorApiImpl.getTextCursorPositionInScreenSpaceYSync(api: BaseApi<*>): Float {
    return suspendCancellableCoroutine { c ->
        api.requireValidEngine()
        val ubqId = this.ubqId
        val cb = NativeCallbackImpl(c, null, null, asyncCallback)
        (api.nativeAPI as EditorNativeApi).getTextCursorPositionInScreenSpaceY(
            ubqId = ubqId,
            callback = cb,
        )
        api.engine.markIdleNot()
        // The handle is read after the native call and names the pending callback to free if the
        // coroutine is cancelled.
        val listenerHandle = cb.handle
        val engineUbqId = api.engine.ubqId
        // A stopped engine or a changed ubqId skips the release, so the handle is never passed to
        // an engine other than the one it was captured from.
        c.invokeOnCancellation {
            // Cancelled callbacks must be explicitly released
            if (api.engine.isEngineRunning && engineUbqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(
                    ubqId = engineUbqId,
                    handle = listenerHandle,
                )
            }
        }
    }
}

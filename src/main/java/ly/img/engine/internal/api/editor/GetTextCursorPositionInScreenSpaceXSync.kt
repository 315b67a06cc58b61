/*
 * Asks the native editor for the text cursor's X position in screen space and suspends until the
 * callback wrapping the continuation resumes it with a Float. After the request, the callback
 * handle and the engine's ubqId are captured so the cancellation hook can release the pending
 * native callback.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

/**
 * Returns the current text cursor position in screen space on the X axis.
 */
internal suspend fun EditorApiImpl.getTextCursorPositionInScreenSpaceXSync(api: BaseApi<*>): Float {
    return suspendCancellableCoroutine { c ->
        api.requireValidEngine()
        val ubqId = this.ubqId
        val cb = NativeCallbackImpl(c, null, null, asyncCallback)
        (api.nativeAPI as EditorNativeApi).getTextCursorPositionInScreenSpaceX(
            ubqId = ubqId,
            callback = cb,
        )
        api.engine.markIdleNot()
        val listenerHandle = cb.handle
        val engineUbqId = api.engine.ubqId
        // The release happens only while the engine runs and the ubqId captured here still equals
        // api.ubqId.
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

/*
 * Sets a named spot color from CMYK components through the native editor. The caller stays
 * suspended until the continuation wrapped by the native callback is resumed, and cancelling the
 * coroutine can release that callback's handle.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.CMYKColor
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.setSpotColorCmykSync(
    editor: EditorApiImpl,
    name: String,
    color: CMYKColor,
): Unit = suspendCancellableCoroutine<Unit> { continuation ->
    requireValidEngine()
    // Wraps this coroutine's continuation, and its handle is what cancellation later releases.
    val callback = BaseApi.NativeCallbackImpl<Unit>(continuation)
    (nativeAPI as EditorNativeApi).setSpotColorCMYK(
        editor.ubqId,
        name,
        color.c,
        color.m,
        color.y,
        color.k,
        callback,
    )
    engine.markIdleNot()
    val nativeCallbackHandle: Int = callback.handle
    // Captured now so the cancellation handler can tell whether the engine id has changed since
    // this call.
    val nativeEnginePtr = engine.ubqId
    // Release the pending native callback only while the same engine instance is still running.
    continuation.invokeOnCancellation {
        if (engine.isEngineRunning && nativeEnginePtr == ubqId) {
            engine.coreNativeApi.releaseCallback(nativeEnginePtr, nativeCallbackHandle)
        }
    }
}

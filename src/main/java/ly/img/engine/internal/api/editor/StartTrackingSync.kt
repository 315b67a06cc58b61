/*
 * Starts native tracking for this editor with a license and optional user and device ids. The
 * caller stays suspended until the continuation wrapped by the native callback is resumed, and
 * cancellation can release the pending callback.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * A null userId or deviceId is sent to native as an empty string.
 */
internal suspend fun BaseApi<*>.startTrackingSync(
    editor: EditorApiImpl,
    license: String,
    userId: String?,
    deviceId: String?,
): Unit = suspendCancellableCoroutine<Unit> { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<Unit>(continuation)
    (nativeAPI as EditorNativeApi).startTracking(
        editor.ubqId,
        license,
        userId ?: "",
        deviceId ?: "",
        callback,
    )
    engine.markIdleNot()
    val nativeCallbackHandle: Int = callback.handle
    val nativeEnginePtr = engine.ubqId
    // Release the pending native callback only while the same engine instance is still running.
    continuation.invokeOnCancellation {
        if (engine.isEngineRunning && nativeEnginePtr == ubqId) {
            engine.coreNativeApi.releaseCallback(nativeEnginePtr, nativeCallbackHandle)
        }
    }
}

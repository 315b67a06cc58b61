/*
 * Passes tracking metadata to the native editor for this editor's id and suspends until the
 * continuation wrapped by the native callback is resumed. On cancellation, the pending callback is
 * released only if the engine has not changed.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.model.TrackingMetadata

internal suspend fun BaseApi<*>.setTrackingMetadataSync(
    editor: EditorApiImpl,
    metadata: TrackingMetadata,
): Unit = suspendCancellableCoroutine<Unit> { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<Unit>(continuation)
    (nativeAPI as EditorNativeApi).setTrackingMetadata(
        editor.ubqId,
        metadata,
        callback,
    )
    engine.markIdleNot()
    // These are stored in locals so the cancellation handler refers to this call's handle and
    // engine id.
    val nativeCallbackHandle: Int = callback.handle
    val nativeEnginePtr = engine.ubqId
    // Release the pending native callback only while the same engine instance is still running.
    continuation.invokeOnCancellation {
        if (engine.isEngineRunning && nativeEnginePtr == ubqId) {
            engine.coreNativeApi.releaseCallback(nativeEnginePtr, nativeCallbackHandle)
        }
    }
}

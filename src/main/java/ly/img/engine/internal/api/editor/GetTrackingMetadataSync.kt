/*
 * Fetches the scene's TrackingMetadata through the native editor and suspends until the callback
 * wrapping the continuation resumes it. requireValidEngine runs before any native call, and the
 * callback handle and engine ubqId are then captured for the cancellation hook.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl
import ly.img.engine.internal.model.TrackingMetadata

/**
 * Returns the tracking metadata of the scene.
 */
internal suspend fun EditorApiImpl.getTrackingMetadataSync(api: BaseApi<*>): TrackingMetadata {
    return suspendCancellableCoroutine { c ->
        api.requireValidEngine()
        val ubqId = this.ubqId
        val cb = NativeCallbackImpl(c, null, null, asyncCallback)
        (api.nativeAPI as EditorNativeApi).getTrackingMetadata(
            ubqId = ubqId,
            callback = cb,
        )
        api.engine.markIdleNot()
        val listenerHandle = cb.handle
        val engineUbqId = api.engine.ubqId
        // Cancelling frees the pending native callback, but only if the engine still runs under
        // the ubqId captured above.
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

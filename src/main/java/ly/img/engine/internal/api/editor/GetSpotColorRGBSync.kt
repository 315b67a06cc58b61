package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.RGBAColor
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

/**
 * Returns the color values of the spot color with the given name.
 *
 * @param name name of the spot color to look up
 */
internal suspend fun EditorApiImpl.getSpotColorRGBSync(api: BaseApi<*>, name: String): RGBAColor {
    // Suspends until cb resumes c with the spot color. If requireValidEngine throws, the call
    // fails before any native request is made.
    return suspendCancellableCoroutine { c ->
        api.requireValidEngine()
        val ubqId = this.ubqId
        val cb = NativeCallbackImpl(c, null, null, asyncCallback)
        (api.nativeAPI as EditorNativeApi).getSpotColorRGB(
            ubqId = ubqId,
            name = name,
            callback = cb,
        )
        api.engine.markIdleNot()
        val listenerHandle = cb.handle
        // Captured now so the cancellation handler releases the handle only while api still has
        // this same ubqId.
        val engineUbqId = api.engine.ubqId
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

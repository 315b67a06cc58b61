/*
 * Resolves the CMYK values of a named spot color by handing a callback to the native editor and
 * suspending until it answers. On cancellation the callback is freed if the issuing engine is
 * still live.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.CMYKColor
import ly.img.engine.internal.api.BaseApi

/**
 * Implementation of EditorAPI [getSpotColorCMYK].
 */
internal suspend fun spotColorCmykSync(
    api: BaseApi<*>,
    impl: EditorApiImpl,
    name: String
): CMYKColor = suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()

    val callback = BaseApi.NativeCallbackImpl<CMYKColor>(continuation, asyncCallback = { it })
    (api.nativeAPI as EditorNativeApi).getSpotColorCMYK(impl.ubqId, name, callback)

    api.engine.markIdleNot()

    // The handle is taken after the native call has received the callback, and the cancel handler
    // uses it.
    val handle = callback.handle
    val ubqId = api.engine.ubqId
    continuation.invokeOnCancellation {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

/*
 * Looks up the RGBA form of a named spot color by asking the native editor with impl's id, and
 * resumes the coroutine with its answer.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.RGBAColor
import ly.img.engine.internal.api.BaseApi

/**
 * Implementation of EditorAPI [getSpotColorRGB].
 */
internal suspend fun spotColorSync(
    api: BaseApi<*>,
    impl: EditorApiImpl,
    name: String
): RGBAColor = suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()

    // If requireValidEngine throws, no callback has been created yet, so there is nothing to
    // release.
    val callback = BaseApi.NativeCallbackImpl<RGBAColor>(continuation, asyncCallback = { it })
    (api.nativeAPI as EditorNativeApi).getSpotColorRGB(impl.ubqId, name, callback)

    api.engine.markIdleNot()

    val handle = callback.handle
    val ubqId = api.engine.ubqId
    continuation.invokeOnCancellation {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

/*
 * Suspends until the native editor confirms that the spot color with the given name was removed,
 * and then resumes the coroutine with Unit.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.removeSpotColorSync(
    editor: EditorApiImpl,
    name: String,
) = suspendCancellableCoroutine<Unit> { continuation ->

    requireValidEngine()

    val callback = BaseApi.NativeCallbackImpl(continuation, transform = { })
    (nativeAPI as EditorNativeApi).removeSpotColor(
        ubqId = editor.ubqId,
        name = name,
        callback = callback,
    )
    engine.markIdleNot()

    val handle = callback.handle
    val ubqId = engine.ubqId
    continuation.invokeOnCancellation {
        // The release is skipped if the engine has stopped, or if the id captured at dispatch no
        // longer matches this API's ubqId.
        if (engine.isEngineRunning && ubqId == this.ubqId) {
            engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

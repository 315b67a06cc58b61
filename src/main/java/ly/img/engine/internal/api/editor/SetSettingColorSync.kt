package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.RGBAColor
import ly.img.engine.internal.api.BaseApi

/**
 * Extension function for [BaseApi] that allows to set setting RGBAColor synchronously
 */
internal suspend fun BaseApi<*>.setSettingColorSync(editorApi: EditorApiImpl, keypath: String, value: RGBAColor) =
    suspendCancellableCoroutine<Unit> { continuation ->
        requireValidEngine()
        // Completion of this callback resumes the suspended caller.
        val callback = BaseApi.NativeCallbackImpl<Unit>(continuation, asyncCallback = asyncCallback)
        (nativeAPI as EditorNativeApi).setSettingColor(editorApi.ubqId, keypath, value, callback)
        engine.markIdleNot()

        val handle = callback.handle
        // If the engine was reinitialized, this stale id no longer matches and the handler below
        // leaves the handle alone.
        val ubqId = engine.ubqId

        // Release the native callback if the coroutine gets cancelled.
        continuation.invokeOnCancellation {
            // Only release when the engine is still running and has not been reinitialized since.
            if (engine.isEngineRunning && ubqId == this.ubqId) {
                engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }

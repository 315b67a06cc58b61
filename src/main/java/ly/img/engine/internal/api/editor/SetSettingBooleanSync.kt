package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Extension function for [BaseApi] that allows to set setting Boolean synchronously
 */
internal suspend fun BaseApi<*>.setSettingBooleanSync(editorApi: EditorApiImpl, keypath: String, value: Boolean) =
    suspendCancellableCoroutine<Unit> { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Unit>(continuation, asyncCallback = asyncCallback)
        (nativeAPI as EditorNativeApi).setSettingBoolean(
            editorApi.ubqId,
            keypath,
            value,
            callback,
        )
        engine.markIdleNot()

        // Handle and id are copied into locals so the cancellation lambda releases exactly this
        // callback on exactly this engine instance.
        val handle = callback.handle
        val ubqId = engine.ubqId

        // Release the native callback if the coroutine gets cancelled.
        continuation.invokeOnCancellation {
            // Only release when the engine is still running and has not been reinitialized since.
            if (engine.isEngineRunning && ubqId == this.ubqId) {
                // A cancelled continuation no longer needs the result, so the native callback is
                // released.
                engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }

package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Extension function for [BaseApi] that allows to set role synchronously
 */
internal suspend fun BaseApi<*>.setRoleSync(editorApi: EditorApiImpl, role: String) =
    suspendCancellableCoroutine<Unit> { continuation ->
        requireValidEngine()
        // Native completion of this callback resumes the caller.
        val callback = BaseApi.NativeCallbackImpl<Unit>(continuation, asyncCallback = asyncCallback)
        (nativeAPI as EditorNativeApi).setRole(
            editorApi.ubqId,
            role,
            callback,
        )
        engine.markIdleNot()

        val handle = callback.handle
        // Captured before registering the cancellation handler, so the handler checks against the
        // engine as it was when the call was issued.
        val ubqId = engine.ubqId

        // Release the native callback if the coroutine gets cancelled.
        continuation.invokeOnCancellation {
            // Only release when the engine is still running and has not been reinitialized since.
            if (engine.isEngineRunning && ubqId == this.ubqId) {
                engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }

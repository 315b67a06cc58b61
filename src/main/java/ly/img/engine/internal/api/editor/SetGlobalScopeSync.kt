package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.GlobalScope
import ly.img.engine.internal.api.BaseApi

/**
 * Extension function for [BaseApi] that allows to set global scope synchronously
 */
internal suspend fun BaseApi<*>.setGlobalScopeSync(editorApi: EditorApiImpl, key: String, globalScope: GlobalScope) =
    suspendCancellableCoroutine<Unit> { continuation ->
        requireValidEngine()
        // Wraps this continuation, so completion of the native call resumes the caller.
        val callback = BaseApi.NativeCallbackImpl<Unit>(continuation, asyncCallback = asyncCallback)
        (nativeAPI as EditorNativeApi).setGlobalScope(
            editorApi.ubqId,
            key,
            globalScope.ordinal,
            callback,
        )
        engine.markIdleNot()

        val handle = callback.handle
        // Snapshot taken now; cancellation compares it to the current id, so a handle from an
        // earlier engine instance is never released.
        val ubqId = engine.ubqId

        // Release the native callback if the coroutine gets cancelled.
        continuation.invokeOnCancellation {
            // Only release when the engine is still running and has not been reinitialized since.
            if (engine.isEngineRunning && ubqId == this.ubqId) {
                engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }

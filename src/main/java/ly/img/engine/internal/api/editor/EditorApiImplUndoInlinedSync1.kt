package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Inlined `sync` call of [EditorNativeApi.undo].
 */
internal class EditorApiImplUndoInlinedSync1(
    private val api: BaseApi<*>,
    private val editorApiImpl: EditorApiImpl,
) {
    suspend operator fun invoke(): Unit = suspendCancellableCoroutine { continuation ->

        api.requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl<Unit, Unit>(continuation) { it }
        (api.nativeAPI as EditorNativeApi).undo(editorApiImpl.ubqId, callback)
        // This is reached only if requireValidEngine and the native undo call both return without
        // throwing.
        api.engine.markIdleNot()

        val callbackHandle = callback.handle
        val engineUbqId = api.engine.ubqId
        // The captured engineUbqId lets cancellation check that api still points at the engine
        // that holds this callback.
        continuation.invokeOnCancellation {
            // We only release the callback if the engine is still running
            // and the api still belongs to the same engine
            if (api.engine.isEngineRunning && engineUbqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(engineUbqId, callbackHandle)
            }
        }
    }
}

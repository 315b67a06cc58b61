package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Inlined `sync` call of [EditorNativeApi.supportsP3].
 */
internal class EditorApiImplSupportsP3InlinedSync1(
    private val api: BaseApi<*>,
    private val editorApiImpl: EditorApiImpl,
) {
    /**
     * Suspends until the native callback resumes the continuation. The caller can cancel the wait.
     */
    suspend operator fun invoke(): Boolean = suspendCancellableCoroutine { continuation ->

        api.requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl<Boolean, Unit>(continuation) { it }
        (api.nativeAPI as EditorNativeApi).supportsP3(editorApiImpl.ubqId, callback)
        api.engine.markIdleNot()

        val callbackHandle = callback.handle
        val engineUbqId = api.engine.ubqId
        // If the coroutine is already cancelled, this handler runs at once. The release is skipped
        // when the engine has stopped or the api now has another ubqId.
        continuation.invokeOnCancellation {
            // We only release the callback if the engine is still running
            // and the api still belongs to the same engine
            if (api.engine.isEngineRunning && engineUbqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(engineUbqId, callbackHandle)
            }
        }
    }
}

package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Inlined `sync` call of [EditorNativeApi.unlockWithLicense].
 */
internal class EditorApiImplUnlockWithLicenseInlinedSync1(
    private val api: BaseApi<*>,
    private val editorApiImpl: EditorApiImpl,
    private val license: String,
) {
    suspend operator fun invoke(): Unit = suspendCancellableCoroutine { continuation ->

        api.requireValidEngine()

        // The identity mapper passes the native Unit result through unchanged. The license goes to
        // native code as given, including an empty string.
        val callback = BaseApi.NativeCallbackImpl<Unit, Unit>(continuation) { it }
        (api.nativeAPI as EditorNativeApi).unlockWithLicense(editorApiImpl.ubqId, license, callback)
        api.engine.markIdleNot()

        val callbackHandle = callback.handle
        val engineUbqId = api.engine.ubqId
        // If the coroutine is already cancelled, this handler runs immediately. It releases the
        // handle only while that same engine is still running.
        continuation.invokeOnCancellation {
            // We only release the callback if the engine is still running
            // and the api still belongs to the same engine
            if (api.engine.isEngineRunning && engineUbqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(engineUbqId, callbackHandle)
            }
        }
    }
}

/*
 * Reads a string setting at keypath, whose value may be null, by suspending until the native
 * editor answers through a callback built around this continuation.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend inline fun <reified NativeAPI : ly.img.engine.NativeAPI, EditorApiImpl: BaseApi<NativeAPI>> EditorApiImpl.getSettingStringSync(impl: EditorApiImpl, keypath: String): String? {
    return suspendCancellableCoroutine { cont ->
        requireValidEngine()
        // The nullable cast passes a null native result through as null instead of throwing.
        val callback = BaseApi.NativeCallbackImpl<String?>(cont) { it as String? }

        val nativeAPI = nativeAPI
        (nativeAPI as EditorNativeApi).getSettingString(impl.ubqId, keypath, callback)
        engine.markIdleNot()
            

        val capturedHandle = callback.handle
        val capturedUbqId = engine.ubqId

        // Release the pending native callback only if the same engine instance is still running.
        cont.invokeOnCancellation {
            if (engine.isEngineRunning && capturedUbqId == this@getSettingStringSync.ubqId)
                // This uses the engine id captured when the request was sent, not the current one.
                engine.coreNativeApi.releaseCallback(capturedUbqId, capturedHandle)
        }
    }
}

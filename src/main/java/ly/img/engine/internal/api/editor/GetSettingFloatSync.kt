/*
 * Reads a float setting at keypath by suspending the caller until the native editor answers
 * through a callback built around this continuation.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend inline fun <NativeAPI : ly.img.engine.NativeAPI, EditorApiImpl: BaseApi<NativeAPI>> EditorApiImpl.getSettingFloatSync(impl: EditorApiImpl, keypath: String): Float {
    return suspendCancellableCoroutine { cont ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Float>(cont) { it as Float }

        val nativeAPI = nativeAPI
        (nativeAPI as EditorNativeApi).getSettingFloat(impl.ubqId, keypath, callback)
        engine.markIdleNot()
            

        val capturedHandle = callback.handle
        val capturedUbqId = engine.ubqId

        // Release the pending native callback only if the same engine instance is still running.
        cont.invokeOnCancellation {
            // The release happens only when the engine is still running and the captured engine id
            // equals this receiver's ubqId; otherwise cancellation leaves the callback alone.
            if (engine.isEngineRunning && capturedUbqId == this@getSettingFloatSync.ubqId)
                engine.coreNativeApi.releaseCallback(capturedUbqId, capturedHandle)
        }
    }
}

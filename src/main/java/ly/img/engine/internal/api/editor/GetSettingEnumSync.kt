/*
 * Reads the current value of an enum setting at keypath as a String, suspending until the native
 * editor delivers it through a callback built around this continuation.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend inline fun <NativeAPI : ly.img.engine.NativeAPI, EditorApiImpl: BaseApi<NativeAPI>> EditorApiImpl.getSettingEnumSync(impl: EditorApiImpl, keypath: String): String {
    return suspendCancellableCoroutine { cont ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<String>(cont) { it as String }

        val nativeAPI = nativeAPI
        (nativeAPI as EditorNativeApi).getSettingEnum(impl.ubqId, keypath, callback)
        engine.markIdleNot()
            

        // The handle and engine id are captured now so that the cancellation handler can name this
        // exact pending callback later.
        val capturedHandle = callback.handle
        val capturedUbqId = engine.ubqId

        // Release the pending native callback only if the same engine instance is still running.
        cont.invokeOnCancellation {
            if (engine.isEngineRunning && capturedUbqId == this@getSettingEnumSync.ubqId)
                engine.coreNativeApi.releaseCallback(capturedUbqId, capturedHandle)
        }
    }
}

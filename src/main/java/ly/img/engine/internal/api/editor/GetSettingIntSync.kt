/*
 * Reads an integer setting at keypath, suspending until the native editor answers through a
 * callback built around this continuation.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend inline fun <NativeAPI : ly.img.engine.NativeAPI, EditorApiImpl: BaseApi<NativeAPI>> EditorApiImpl.getSettingIntSync(impl: EditorApiImpl, keypath: String): Int {
    return suspendCancellableCoroutine { cont ->
        requireValidEngine()
        // A native result that is not an Int makes this cast throw ClassCastException.
        val callback = BaseApi.NativeCallbackImpl<Int>(cont) { it as Int }

        val nativeAPI = nativeAPI
        (nativeAPI as EditorNativeApi).getSettingInt(impl.ubqId, keypath, callback)
        engine.markIdleNot()
            

        val capturedHandle = callback.handle
        val capturedUbqId = engine.ubqId

        // Release the pending native callback only if the same engine instance is still running.
        cont.invokeOnCancellation {
            if (engine.isEngineRunning && capturedUbqId == this@getSettingIntSync.ubqId)
                engine.coreNativeApi.releaseCallback(capturedUbqId, capturedHandle)
        }
    }
}

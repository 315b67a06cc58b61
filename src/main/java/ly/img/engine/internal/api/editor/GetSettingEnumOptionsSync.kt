/*
 * Fetches the allowed values of an enum setting at keypath by suspending the caller until the
 * native editor answers through a callback built around this continuation. Cancelling the wait
 * releases that pending native callback.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend inline fun <NativeAPI : ly.img.engine.NativeAPI, EditorApiImpl: BaseApi<NativeAPI>> EditorApiImpl.getSettingEnumOptionsSync(impl: EditorApiImpl, keypath: String): List<String> {
    return suspendCancellableCoroutine<List<String>> { cont ->
        requireValidEngine()
        // The cast checks only that the native result is a List, so anything else throws
        // ClassCastException, and element types are not checked here.
        val callback = BaseApi.NativeCallbackImpl<List<String>>(cont) { it as List<String> }

        val nativeAPI = nativeAPI
        (nativeAPI as EditorNativeApi).getSettingEnumOptions(impl.ubqId, keypath, callback)
        engine.markIdleNot()
            

        val capturedHandle = callback.handle
        val capturedUbqId = engine.ubqId

        // Release the pending native callback only if the same engine instance is still running.
        cont.invokeOnCancellation {
            if (engine.isEngineRunning && capturedUbqId == this@getSettingEnumOptionsSync.ubqId)
                engine.coreNativeApi.releaseCallback(capturedUbqId, capturedHandle)
        }
    }
}

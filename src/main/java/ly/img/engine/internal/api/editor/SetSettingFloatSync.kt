/*
 * Suspends the caller while the native editor sets a float setting at a keypath. The continuation
 * goes to the native call wrapped in a callback, and a cancelled coroutine releases that
 * callback's handle.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.setSettingFloatSync(editor: EditorApiImpl, keypath: String, value: Float) =
    suspendCancellableCoroutine<Unit> {
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(it, onError = { })
        (nativeAPI as EditorNativeApi).setSettingFloat(editor.ubqId, keypath, value, callback)
        engine.markIdleNot()
        val handle = callback.handle //capture in closure
        // The engine id is taken now, so cancellation can compare it with the api's id at that
        // later time.
        val ubqId = engine.ubqId
        it.invokeOnCancellation {
            // Only release while the engine runs and is still the same instance
            if (engine.isEngineRunning && ubqId == this@setSettingFloatSync.ubqId) {
                engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }

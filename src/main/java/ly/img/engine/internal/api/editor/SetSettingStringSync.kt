/*
 * Suspends while the native editor sets a string setting at a keypath. It checks the engine first,
 * passes a callback that wraps the continuation, and frees the callback's handle if the coroutine
 * is cancelled.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.setSettingStringSync(editor: EditorApiImpl, keypath: String, value: String) =
    suspendCancellableCoroutine<Unit> {
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(it, onError = { })
        (nativeAPI as EditorNativeApi).setSettingString(editor.ubqId, keypath, value, callback)
        engine.markIdleNot()
        val handle = callback.handle //capture in closure
        val ubqId = engine.ubqId
        // If the engine has stopped or the id no longer matches, nothing is released.
        it.invokeOnCancellation {
            // Only release while the engine runs and is still the same instance
            if (engine.isEngineRunning && ubqId == this@setSettingStringSync.ubqId) {
                engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }

/*
 * Suspends until the native editor sets an integer setting at a keypath. A native callback wraps
 * the continuation, and cancellation frees the callback handle only for the same running engine.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.setSettingIntSync(editor: EditorApiImpl, keypath: String, value: Int) =
    suspendCancellableCoroutine<Unit> {
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(it, onError = { })
        (nativeAPI as EditorNativeApi).setSettingInt(editor.ubqId, keypath, value, callback)
        // This is called after the native call has been handed off.
        engine.markIdleNot()
        val handle = callback.handle //capture in closure
        val ubqId = engine.ubqId
        // The captured handle and id are used here because the callback object itself is not kept.
        it.invokeOnCancellation {
            // Only release while the engine runs and is still the same instance
            if (engine.isEngineRunning && ubqId == this@setSettingIntSync.ubqId) {
                engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }

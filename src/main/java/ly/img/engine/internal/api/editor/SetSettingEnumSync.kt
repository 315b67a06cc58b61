package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

// editor extensions
internal suspend fun BaseApi<*>.setSettingEnumSync(editor: EditorApiImpl, keypath: String, value: String) =
    suspendCancellableCoroutine<Unit> {
        // Fails before any callback is handed to the native side.
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(it, onError = { })
        (nativeAPI as EditorNativeApi).setSettingEnum(editor.ubqId, keypath, value, callback)
        engine.markIdleNot()
        val handle = callback.handle //capture in closure
        // Captured now so a cancel after an engine restart never releases a handle in the new
        // instance.
        val ubqId = engine.ubqId
        it.invokeOnCancellation {
            // Only release while the engine runs and is still the same instance
            if (engine.isEngineRunning && ubqId == this@setSettingEnumSync.ubqId) {
                engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }

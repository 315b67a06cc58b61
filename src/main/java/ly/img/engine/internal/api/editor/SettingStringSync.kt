/*
 * Suspends the caller until the native editor returns the string setting at keypath through a
 * callback, and releases that pending callback if the coroutine is cancelled first.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Implementation of EditorAPI [getSettingString].
 */
internal suspend fun settingStringSync(
    api: BaseApi<*>,
    impl: EditorApiImpl,
    keypath: String
): String = suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()

    val callback = BaseApi.NativeCallbackImpl<String>(continuation, asyncCallback = { it })
    (api.nativeAPI as EditorNativeApi).getSettingString(impl.ubqId, keypath, callback)

    api.engine.markIdleNot()

    val handle = callback.handle
    val ubqId = api.engine.ubqId
    continuation.invokeOnCancellation {
        // Release only while the engine instance that issued the request still runs.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

/*
 * Fetches the type code of the setting at keypath as an Int, and suspends until the native
 * editor's callback resumes the coroutine.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Implementation of EditorAPI [getSettingType].
 */
internal suspend fun settingTypeSync(
    api: BaseApi<*>,
    impl: EditorApiImpl,
    keypath: String
): Int = suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()

    val callback = BaseApi.NativeCallbackImpl<Int>(continuation, asyncCallback = { it })
    (api.nativeAPI as EditorNativeApi).getSettingType(impl.ubqId, keypath, callback)

    api.engine.markIdleNot()

    val handle = callback.handle
    // This is read at request time, so a later cancel can tell whether the engine's id has changed
    // since then.
    val ubqId = api.engine.ubqId
    continuation.invokeOnCancellation {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

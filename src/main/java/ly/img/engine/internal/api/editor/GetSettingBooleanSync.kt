package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Suspends until the native side resolves the boolean at keypath through the completion callback.
 */
internal suspend fun EditorApiImpl.getSettingBooleanSync(
    api: BaseApi<*>,
    keypath: String,
): Boolean = suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<Boolean>(continuation, asyncCallback = asyncCallback)
    (api.nativeAPI as EditorNativeApi).getSettingBoolean(ubqId, keypath, callback)
    api.engine.markIdleNot()
    val handle = callback.handle
    // Kept apart from api.ubqId, so cancellation skips the release once the active engine differs.
    val engineUbqId = api.engine.ubqId
    // Release the pending native callback only if the engine that registered it is still the active one.
    continuation.invokeOnCancellation {
        if (api.engine.isEngineRunning && engineUbqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(engineUbqId, handle)
        }
    }
}

package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Suspends until the native side delivers the role through the completion callback.
 */
internal suspend fun EditorApiImpl.getRoleSync(
    api: BaseApi<*>,
): String = suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<String>(continuation, asyncCallback = asyncCallback)
    (api.nativeAPI as EditorNativeApi).getRole(ubqId, callback)
    api.engine.markIdleNot()
    // The handle is read only after registering the call, so cancellation can release it.
    val handle = callback.handle
    val engineUbqId = api.engine.ubqId
    // Release the pending native callback only if the engine that registered it is still the active one.
    continuation.invokeOnCancellation {
        if (api.engine.isEngineRunning && engineUbqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(engineUbqId, handle)
        }
    }
}

/*
 * Suspends until the native editor reports the RGBAColor stored under keypath. On cancellation, it
 * releases the pending native callback if the engine that registered it is still running with the
 * same id.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.RGBAColor
import ly.img.engine.internal.api.BaseApi

internal suspend fun EditorApiImpl.getSettingColorSync(
    api: BaseApi<*>,
    keypath: String,
): RGBAColor = suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<RGBAColor>(continuation, asyncCallback = asyncCallback)
    (api.nativeAPI as EditorNativeApi).getSettingColor(ubqId, keypath, callback)
    api.engine.markIdleNot()
    val handle = callback.handle
    val engineUbqId = api.engine.ubqId
    // Release the pending native callback only if the engine that registered it is still the active one.
    continuation.invokeOnCancellation {
        // Both checks matter, because a stopped engine, or one with a different id, did not
        // register this handle.
        if (api.engine.isEngineRunning && engineUbqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(engineUbqId, handle)
        }
    }
}

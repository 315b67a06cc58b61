/*
 * Sets a block's width through the native engine, optionally keeping its crop, and suspends until
 * the native callback resumes the coroutine.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.AsyncCallback
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

internal suspend fun BlockApiImpl.setWidthSync(
    api: BaseApi<*>,
    block: Int,
    value: Float,
    maintainCrop: Boolean,
): Unit = suspendCancellableCoroutine { cont: CancellableContinuation<Unit> ->
    api.requireValidEngine()
    val cb = NativeCallbackImpl<Unit>(cont, null, null, AsyncCallback)
    (api.nativeAPI as BlockNativeApi).setWidth(ubqId, block, value, maintainCrop, cb)
    // Marks the engine as not idle right after the native request, before the handle is read and
    // the cancellation handler is registered.
    api.engine.markIdleNot()
    val handle = cb.handle

    val ubqId = api.engine.ubqId
    cont.invokeOnCancellation {
        if (!api.engine.isEngineRunning || ubqId != api.ubqId) return@invokeOnCancellation
        api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}

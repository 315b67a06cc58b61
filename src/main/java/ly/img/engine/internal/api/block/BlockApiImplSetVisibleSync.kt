/*
 * Suspends until the native engine reports that a block's visibility has been set, with the
 * continuation wired into a native callback. After the request, the engine is marked as not idle.
 * On cancellation, the callback handle is released unless the engine has stopped or its ubqId has
 * changed.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.AsyncCallback
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

internal suspend fun BlockApiImpl.setVisibleSync(api: BaseApi<*>, block: Int, visible: Boolean): Unit =
    suspendCancellableCoroutine { cont ->
        api.requireValidEngine()
        val cb = NativeCallbackImpl<Unit>(cont, null, null, AsyncCallback)
        (api.nativeAPI as BlockNativeApi).setVisible(ubqId, block, visible, cb)
        api.engine.markIdleNot()
        val handle = cb.handle

        val ubqId = api.engine.ubqId
        cont.invokeOnCancellation {
            if (!api.engine.isEngineRunning || ubqId != api.ubqId) return@invokeOnCancellation
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }

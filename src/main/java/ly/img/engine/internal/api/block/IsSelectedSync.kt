/*
 * Suspends until the native block API reports whether the given block is selected, then returns
 * that Boolean to the caller.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun isSelectedSync(
    baseApi: BaseApi<*>,
    api: BlockApiImpl,
    block: Int
): Boolean = suspendCancellableCoroutine { cont ->
    baseApi.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(cont, resultMapper = { it as Boolean })
    (baseApi.nativeAPI as BlockNativeApi).isSelected(api.ubqId, block, callback)
    baseApi.engine.markIdleNot()
    // Releases the pending native callback if the engine that issued it is still running.
    cont.invokeOnCancellation(object : (Throwable?) -> Unit {
        private val handle = callback.handle
        private val ubqId = baseApi.engine.ubqId
        override fun invoke(cause: Throwable?) {
            // The callback is released only while the engine is running and the id captured when
            // the handler was built still equals baseApi.ubqId; otherwise the handler does
            // nothing.
            if (baseApi.engine.isEngineRunning && ubqId == baseApi.ubqId) {
                baseApi.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    })
}

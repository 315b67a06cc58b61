/*
 * Asks the native block API whether the scope named by key is enabled on the given block,
 * suspending until the callback resumes the coroutine with that Boolean.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun isScopeEnabledSync(
    baseApi: BaseApi<*>,
    api: BlockApiImpl,
    block: Int,
    key: String
): Boolean = suspendCancellableCoroutine { cont ->
    baseApi.requireValidEngine()
    // This is created only after requireValidEngine, so that check runs before any callback exists
    // or any native request is sent.
    val callback = BaseApi.NativeCallbackImpl(cont, resultMapper = { it as Boolean })
    (baseApi.nativeAPI as BlockNativeApi).isScopeEnabled(api.ubqId, block, key, callback)
    baseApi.engine.markIdleNot()
    // Releases the pending native callback if the engine that issued it is still running.
    cont.invokeOnCancellation(object : (Throwable?) -> Unit {
        private val handle = callback.handle
        private val ubqId = baseApi.engine.ubqId
        override fun invoke(cause: Throwable?) {
            if (baseApi.engine.isEngineRunning && ubqId == baseApi.ubqId) {
                baseApi.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    })
}

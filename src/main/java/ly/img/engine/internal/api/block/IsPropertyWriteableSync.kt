/*
 * Suspends until the native block API's isPropertyWritable call answers for the given property,
 * then resumes the caller with that Boolean result.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun isPropertyWriteableSync(
    baseApi: BaseApi<*>,
    api: BlockApiImpl,
    property: String
): Boolean = suspendCancellableCoroutine { cont ->
    baseApi.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(cont, resultMapper = { it as Boolean })
    (baseApi.nativeAPI as BlockNativeApi).isPropertyWritable(api.ubqId, property, callback)
    baseApi.engine.markIdleNot()
    // Releases the pending native callback if the engine that issued it is still running.
    cont.invokeOnCancellation(object : (Throwable?) -> Unit {
        // The handle and engine id are read once, when the handler is built, so a later
        // cancellation compares against these captured values.
        private val handle = callback.handle
        private val ubqId = baseApi.engine.ubqId
        override fun invoke(cause: Throwable?) {
            if (baseApi.engine.isEngineRunning && ubqId == baseApi.ubqId) {
                baseApi.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    })
}

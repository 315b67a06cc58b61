/*
 * Suspends the caller until the native block API reports whether the named property is writable,
 * resumes with that Boolean and, on cancellation, releases the outstanding native callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun isPropertyWritableSync(
    baseApi: BaseApi<*>,
    api: BlockApiImpl,
    property: String
): Boolean = suspendCancellableCoroutine { cont ->
    baseApi.requireValidEngine()
    // The mapper casts the raw native result to Boolean, so any other result type fails the cast.
    val callback = BaseApi.NativeCallbackImpl(cont, resultMapper = { it as Boolean })
    (baseApi.nativeAPI as BlockNativeApi).isPropertyWritable(api.ubqId, property, callback)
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

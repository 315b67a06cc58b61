/*
 * Suspends until the native side creates a block of the given type string, then resumes with the
 * Int delivered by its callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun createSync(
    api: BaseApi<*>,
    blockApi: BlockApiImpl,
    blockType: String,
): Int = suspendCancellableCoroutine<Int> { cont ->
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(
        continuation = cont,
        asyncCallback = { it },
    )
    val nativeApi = api.nativeAPI as BlockNativeApi
    nativeApi.create(
        ubqId = blockApi.ubqId,
        type = blockType,
        callback = callback,
    )
    api.engine.markIdleNot()
    val handle = callback.handle
    val ubqId = api.engine.ubqId
    // Release the pending native callback if the engine that issued it is still running
    cont.invokeOnCancellation {
        // Release is skipped when the engine has stopped or the API's ubqId no longer matches the
        // captured one, because the handle was issued under the captured id.
        if (!api.engine.isEngineRunning || ubqId != api.ubqId) return@invokeOnCancellation
        api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}

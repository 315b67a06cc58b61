/*
 * Suspends until the native duplicate call answers through a callback that wraps the continuation,
 * and returns its Int result unchanged. If the coroutine is cancelled first, the pending callback
 * is released by its handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun duplicateSync(
    api: BaseApi<BlockNativeApi>,
    blockApi: BlockApiImpl,
    block: Int,
): Int =
    suspendCancellableCoroutine { cont ->
        api.requireValidEngine()
        val nativeCallback =
            BaseApi.NativeCallbackImpl(cont) { result: Int -> result }
        api.nativeAPI.duplicate(
            blockApi.ubqId,
            block,
            nativeCallback,
        )
        api.engine.markIdleNot()
        val handle = nativeCallback.handle
        val ubqId = api.engine.ubqId
        // The handle and engine id are read after the native call, so the cancellation handler
        // targets exactly this callback.
        cont.invokeOnCancellation {
            // Only release the native callback while the same engine instance is still running.
            if (api.engine.isEngineRunning() && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }

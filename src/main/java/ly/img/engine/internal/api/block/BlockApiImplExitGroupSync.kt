/*
 * Works like the enter-group wrapper, but for native exitGroup: the caller suspends until the
 * callback completes with Unit. A cancelled wait frees that callback by its handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun exitGroupSync(
    api: BaseApi<BlockNativeApi>,
    blockApi: BlockApiImpl,
    block: Int,
): Unit = suspendCancellableCoroutine { cont ->
    api.requireValidEngine()
    val nativeCallback =
        BaseApi.NativeCallbackImpl(cont) { result: Unit -> result }
    api.nativeAPI.exitGroup(
        blockApi.ubqId,
        block,
        nativeCallback,
    )
    api.engine.markIdleNot()
    // This handle identifies the callback to releaseCallback if the coroutine is cancelled before
    // the native side answers.
    val handle = nativeCallback.handle
    val ubqId = api.engine.ubqId
    cont.invokeOnCancellation {
        // Only release the native callback while the same engine instance is still running.
        if (api.engine.isEngineRunning() && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

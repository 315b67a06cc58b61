package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Group the blocks into a new block
 */
internal suspend inline fun BlockApiImpl.groupSync(api: BaseApi<BlockNativeApi>, blocks: List<Any?>): Int =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        // Created first so its handle exists for the cancellation handler. The Int result is the
        // id of the new group block.
        val callback = BaseApi.NativeCallbackImpl(
            continuation,
            callback = { it as Int },
        )
        api.nativeAPI.group(ubqId, blocks, callback)
        api.engine.markIdleNot()
        // Makes sure that also the callback gets released in case the coroutine gets cancelled
        continuation.invokeOnCancellation(
            BlockApiImplGroupSyncCancel(
                api,
                api.engine.ubqId,
                callback.handle,
            ),
        )
    }

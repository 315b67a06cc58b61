package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Gets the width mode of the block from the native API.
 */
internal suspend inline fun BlockApiImpl.getWidthModeSync(api: BaseApi<BlockNativeApi>, block: Int): Int =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        // Created first so its handle exists for the cancellation handler. The mode comes back as
        // a raw Int, and any other type fails the cast.
        val callback = BaseApi.NativeCallbackImpl(
            continuation,
            callback = { it as Int },
        )
        api.nativeAPI.getWidthMode(ubqId, block, callback)
        api.engine.markIdleNot()
        // Makes sure that also the callback gets released in case the coroutine gets cancelled
        continuation.invokeOnCancellation(
            BlockApiImplGetWidthModeSyncCancel(
                api,
                api.engine.ubqId,
                callback.handle,
            ),
        )
    }

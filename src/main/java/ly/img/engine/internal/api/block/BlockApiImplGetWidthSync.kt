package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Gets the width of the block from the native API.
 */
internal suspend inline fun BlockApiImpl.getWidthSync(api: BaseApi<BlockNativeApi>, block: Int): Float =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        // Created first so its handle exists for the cancellation handler. The native result is
        // cast to Float, and any other type fails the cast.
        val callback = BaseApi.NativeCallbackImpl(
            continuation,
            callback = { it as Float },
        )
        api.nativeAPI.getWidth(ubqId, block, callback)
        api.engine.markIdleNot()
        // Makes sure that also the callback gets released in case the coroutine gets cancelled
        continuation.invokeOnCancellation(
            BlockApiImplGetWidthSyncCancel(
                api,
                api.engine.ubqId,
                callback.handle,
            ),
        )
    }

package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Gets the volume of the block from the native API.
 */
internal suspend inline fun BlockApiImpl.getVolumeSync(api: BaseApi<BlockNativeApi>, block: Int): Float =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        // Created before the native call so its handle can be given to the cancellation handler.
        // The untyped result is cast to Float, and any other type fails the cast.
        val callback = BaseApi.NativeCallbackImpl(
            continuation,
            callback = { it as Float },
        )
        api.nativeAPI.getVolume(ubqId, block, callback)
        api.engine.markIdleNot()
        // Makes sure that also the callback gets released in case the coroutine gets cancelled
        continuation.invokeOnCancellation(
            BlockApiImplGetVolumeSyncCancel(
                api,
                api.engine.ubqId,
                callback.handle,
            ),
        )
    }

package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Sets a metadata entry of a block through the native API and suspends until the native callback completes.
 * Cancelling the coroutine releases the pending native callback.
 */
public suspend fun setMetadataInlinedSync(
    api: BaseApi<*>,
    blockApi: BlockApiImpl,
    block: Int,
    key: String,
    value: String?
): Unit =
    suspendCancellableCoroutine {
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Unit>(
            it,
            asyncCallback = { }
        )
        (api.nativeAPI as BlockNativeApi).setMetadata(blockApi.ubqId, block, key, value, callback)
        api.engine.markIdleNot()
        val handle = callback.handle
        val ubqId = api.engine.ubqId
        // If the continuation is already cancelled, this handler runs at once and releases the
        // handle.
        it.invokeOnCancellation(
            BlockApiImplSetMetadataInlinedSyncCallback(api, ubqId, handle)
        )
    }

package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Sets the kind of a block through the native API and suspends until the native callback completes.
 * Cancelling the coroutine releases the pending native callback.
 */
public suspend fun setKindInlinedSync(
    api: BaseApi<*>,
    blockApi: BlockApiImpl,
    block: Int,
    kind: String
): Unit =
    suspendCancellableCoroutine {
        // Throws before any native call is made, so there is nothing to release.
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Unit>(
            it,
            asyncCallback = { }
        )
        (api.nativeAPI as BlockNativeApi).setKind(blockApi.ubqId, block, kind, callback)
        api.engine.markIdleNot()
        val handle = callback.handle
        val ubqId = api.engine.ubqId
        // Registered once handle and ubqId are captured; if already cancelled, the handler runs
        // immediately.
        it.invokeOnCancellation(
            BlockApiImplSetKindInlinedSyncCallback(api, ubqId, handle)
        )
    }

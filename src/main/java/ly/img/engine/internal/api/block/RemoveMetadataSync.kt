/*
 * Suspends until the native removeMetadata call for the block and key reports completion through a
 * NativeCallbackImpl; cancelling the coroutine hands the handle to RemoveMetadataReleaseCallback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.internal.api.BaseApi

internal suspend fun removeMetadataSync(api: BaseApi<*>, blockApi: BlockApiImpl, block: Int, key: String): Unit = suspendCancellableCoroutine { sc ->
    api.requireValidEngine()
    // Mapping to Unit drops whatever the native side returns.
    val nativeCallback = BaseApi.NativeCallbackImpl(
        sc,
        transform = { Unit }
    )
    ((api.nativeAPI as BlockNativeApi)).removeMetadata(
        blockApi.ubqId,
        block,        key,        nativeCallback
    )
    api.engine.markIdleNot()
    // The handler stores the engine ubqId current at this point and compares it with api.ubqId on
    // cancellation.
    sc.invokeOnCancellation(RemoveMetadataReleaseCallback(api, api.engine.ubqId, nativeCallback.handle))
}

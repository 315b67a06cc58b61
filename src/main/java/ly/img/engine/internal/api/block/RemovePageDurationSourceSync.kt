/*
 * Suspends until the native removePageDurationSource call for the block reports completion through
 * a NativeCallbackImpl; cancelling the coroutine hands the handle to
 * RemovePageDurationSourceReleaseCallback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.internal.api.BaseApi

internal suspend fun removePageDurationSourceSync(api: BaseApi<*>, blockApi: BlockApiImpl, block: Int): Unit = suspendCancellableCoroutine { sc ->
    api.requireValidEngine()
    // The result is mapped to Unit, so only completion or failure reaches the caller.
    val nativeCallback = BaseApi.NativeCallbackImpl(
        sc,
        transform = { Unit }
    )
    ((api.nativeAPI as BlockNativeApi)).removePageDurationSource(
        blockApi.ubqId,
        block,        nativeCallback
    )
    api.engine.markIdleNot()
    // The handle and current engine ubqId are bound into the cancellation handler here.
    sc.invokeOnCancellation(RemovePageDurationSourceReleaseCallback(api, api.engine.ubqId, nativeCallback.handle))
}

/*
 * Suspends until the native layer answers a cutout request that combines the given blocks by one
 * CutoutOperation. The result is cast to Int, and cancellation releases the pending native
 * callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.CutoutOperation
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

internal suspend fun BlockApiImpl.createCutoutFromOperationSync(
    api: BaseApi<BlockNativeApi>,
    blocks: List<Int>,
    operation: CutoutOperation
): Int {
    return suspendCancellableCoroutine { cont ->
        api.requireValidEngine()

        val res = NativeCallbackImpl(cont, null, null, { it as Int })
        // Passing operation.ordinal sends the constant's declaration position, so reordering the
        // CutoutOperation constants changes the value the native side receives.
        api.nativeAPI.createCutoutFromOperation(ubqId, blocks, operation.ordinal, res)
        api.engine.markIdleNot()

        val handle = res.handle

        val localUbqId = api.engine.ubqId
        cont.invokeOnCancellation {
            if (api.engine.isEngineRunning) {
                if (localUbqId == api.ubqId) {
                    api.engine.coreNativeApi.releaseCallback(localUbqId, handle)
                }
            }
        }
    }
}

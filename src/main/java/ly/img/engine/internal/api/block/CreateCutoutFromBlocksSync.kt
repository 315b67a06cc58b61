/*
 * Suspends the caller until the native layer reports the Int result of a cutout built from the
 * given blocks and distance thresholds. The engine check, the native call and markIdleNot all run
 * inside the suspension, and cancellation frees the pending native callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

internal suspend fun BlockApiImpl.createCutoutFromBlocksSync(
    api: BaseApi<BlockNativeApi>,
    blocks: List<Int>,
    vectorizeDistanceThreshold: Float,
    simplifyDistanceThreshold: Float,
    useExistingShapeInformation: Boolean
): Int {
    return suspendCancellableCoroutine { cont ->
        api.requireValidEngine()

        val res = NativeCallbackImpl(cont, null, null, { it as Int })
        api.nativeAPI.createCutoutFromBlocks(ubqId, blocks, vectorizeDistanceThreshold, 
simplifyDistanceThreshold, useExistingShapeInformation, res)
        api.engine.markIdleNot()

        val handle = res.handle

        // The id is captured now because the handler may run much later, when api.ubqId could
        // belong to a different engine instance.
        val localUbqId = api.engine.ubqId
        // Release the pending native callback only if the same engine instance is still running.
        cont.invokeOnCancellation {
            if (api.engine.isEngineRunning) {
                if (localUbqId == api.ubqId) {
                    api.engine.coreNativeApi.releaseCallback(localUbqId, handle)
                }
            }
        }
    }
}

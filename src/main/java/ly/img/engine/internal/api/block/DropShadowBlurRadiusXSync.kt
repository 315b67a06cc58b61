/*
 * Suspends until the native block API reports a block's drop shadow blur radius on X, then resumes
 * with that Float.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun dropShadowBlurRadiusXSync(api: BaseApi<BlockNativeApi>, blockApi: BlockApiImpl, block: Int): Float =
    suspendCancellableCoroutine { cont ->
        api.requireValidEngine()
        // requireValidEngine runs first, so no callback is created if it throws; the identity
        // lambda leaves the value unmapped.
        val callback = BaseApi.NativeCallbackImpl(cont, asyncCallback = { it })
        api.nativeAPI.getDropShadowBlurRadiusX(blockApi.ubqId, block, callback)
        api.engine.markIdleNot()
        cont.invokeOnCancellation(DropShadowBlurRadiusXCancel(api, api.engine.ubqId, callback.handle))
    }

/*
 * Asks the native scene API whether zoom auto-fit is enabled for a block, then suspends until the
 * native callback resumes the coroutine with the Boolean answer.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

/** @suppress */
internal suspend fun isZoomAutoFitEnabledSync(
    api: BaseApi<*>,
    sceneApi: SceneApiImpl,
    block: Int,
): Boolean = suspendCancellableCoroutine { cont ->
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<Boolean>(
        cont = cont,
        callbackType = BaseApiAsyncCallback,
    )
    (api.nativeAPI as SceneNativeApi).isZoomAutoFitEnabled(sceneApi.ubqId, block, callback)
    api.engine.markIdleNot()
    val handle = callback.handle
    val ubqId = api.engine.ubqId

    // If the caller cancels before the answer arrives, the captured handle lets the pending native
    // callback be released.
    cont.invokeOnCancellation(IsZoomAutoFitEnabledSyncCancel(api, ubqId, handle))
}

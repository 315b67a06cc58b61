/*
 * Suspends until the native block API's callback resumes with whether a block is clipped, cast to
 * Boolean.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.isClippedSync(api: BaseApi<*>, block: Int): Boolean = suspendCancellableCoroutine { cont ->
    api.requireValidEngine()
    val cb = BaseApi.NativeCallbackImpl(cont) { it as Boolean }
    (api.nativeAPI as BlockNativeApi).isClipped(ubqId, block, cb)
    api.engine.markIdleNot()
    val callbackHandle = cb.handle
    val ubqId = api.engine.ubqId
    // Cancelling before the reply releases the native callback handle, provided the engine still
    // runs.
    cont.invokeOnCancellation(IsClippedSyncCancellation(api = api, ubqId = ubqId, handle = callbackHandle))
}

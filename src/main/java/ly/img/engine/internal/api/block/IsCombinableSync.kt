/*
 * Asks native code whether a list of blocks is combinable, suspending until the callback delivers
 * the answer.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.isCombinableSync(api: BaseApi<*>, blocks: List<Int>): Boolean = suspendCancellableCoroutine { cont ->
    api.requireValidEngine()
    // The mapper casts the native reply to Boolean; a non-Boolean reply would throw
    // ClassCastException.
    val cb = BaseApi.NativeCallbackImpl(cont) { it as Boolean }
    (api.nativeAPI as BlockNativeApi).isCombinable(ubqId, blocks, cb)
    api.engine.markIdleNot()
    val callbackHandle = cb.handle
    val ubqId = api.engine.ubqId
    cont.invokeOnCancellation(IsCombinableSyncCancellation(api = api, ubqId = ubqId, handle = callbackHandle))
}

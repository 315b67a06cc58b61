/*
 * Asks the native block API whether a list of blocks can be grouped, suspending until the callback
 * wrapping the continuation yields a Boolean.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

internal suspend fun BaseApi<*>.isGroupableSync(blockApi: BlockApiImpl, blocks: List<Int>): Boolean = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    // The transform casts the raw native reply, so a non-Boolean reply throws ClassCastException
    // here.
    val callback = NativeCallbackImpl(continuation = continuation, transform = { it as Boolean })
    (nativeAPI as BlockNativeApi).isGroupable(blockApi.ubqId, blocks,callback)
    engine.markIdleNot()
    continuation.invokeOnCancellation(IsGroupableSyncCancel(this,engine.ubqId,callback.handle))
}

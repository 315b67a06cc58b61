/*
 * Reports whether a block loops, suspending until the native callback built on the continuation
 * returns a Boolean; cancelling hands its handle to IsLoopingSyncCancel.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

internal suspend fun BaseApi<*>.isLoopingSync(blockApi: BlockApiImpl, block: Int): Boolean = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = NativeCallbackImpl(continuation = continuation, transform = { it as Boolean })
    (nativeAPI as BlockNativeApi).isLooping(blockApi.ubqId, block,callback)
    engine.markIdleNot()
    // engine.ubqId is captured now so the handler can compare it with the API's ubqId later.
    continuation.invokeOnCancellation(IsLoopingSyncCancel(this,engine.ubqId,callback.handle))
}

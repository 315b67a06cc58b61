/*
 * Suspends while the native block API reports whether a block is included in export, taking the
 * Boolean through the callback wrapped around the continuation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

internal suspend fun BaseApi<*>.isIncludedInExportSync(blockApi: BlockApiImpl, block: Int): Boolean = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = NativeCallbackImpl(continuation = continuation, transform = { it as Boolean })
    (nativeAPI as BlockNativeApi).isIncludedInExport(blockApi.ubqId, block,callback)
    engine.markIdleNot()
    // The handler calls releaseCallback only if the engine is running and the captured
    // engine.ubqId still equals this API's ubqId.
    continuation.invokeOnCancellation(IsIncludedInExportSyncCancel(this,engine.ubqId,callback.handle))
}

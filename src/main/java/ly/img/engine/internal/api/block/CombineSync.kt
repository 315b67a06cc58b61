/*
 * Suspends until the native side combines the given blocks with a boolean operation, then resumes
 * with the Int its callback delivers unchanged; cancelling releases that pending callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.BooleanOperation
import ly.img.engine.internal.api.BaseApi

internal suspend fun combineSync(
    api: BaseApi<*>,
    blockApi: BlockApiImpl,
    blocks: List<Int>,
    op: BooleanOperation,
): Int = suspendCancellableCoroutine<Int> { cont ->
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(
        continuation = cont,
        asyncCallback = { it },
    )
    val nativeApi = api.nativeAPI as BlockNativeApi
    // The operation is sent as its enum ordinal, so reordering the BooleanOperation constants
    // changes which operation the native code runs.
    nativeApi.combine(
        ubqId = blockApi.ubqId,
        blocks = blocks,
        op = op.ordinal,
        callback = callback,
    )
    api.engine.markIdleNot()
    val handle = callback.handle
    val ubqId = api.engine.ubqId
    // Release the pending native callback if the engine that issued it is still running
    cont.invokeOnCancellation {
        if (!api.engine.isEngineRunning || ubqId != api.ubqId) return@invokeOnCancellation
        api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}

package ly.img.engine.internal.api.block

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import ly.img.engine.internal.api.BaseApi

/**
 * Emits events when the specified blocks are changed.
 *
 * @param blocks The list of block IDs to observe for state changes.
 */
internal suspend fun BaseApi<*>.onStateChangedStream(
    impl: BlockApiImpl,
    blocks: List<Int>,
): Flow<List<Int>> = callbackFlow {
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<List<Int>>(null, this)
    val subscription = (nativeAPI as BlockNativeApi).onStateChanged(impl.ubqId, blocks, callback)

    engine.markIdleNot()

    // Captured now, because the close handler needs the id from subscription time.
    val ubqId = engine.ubqId
    // Runs when collection stops. It releases the subscription only while the engine that
    // registered it still runs.
    awaitClose {
        // Only release the subscription if the engine that registered it is still running.
        if (engine.isEngineRunning && ubqId == this@onStateChangedStream.ubqId) {
            engine.coreNativeApi.releaseSubscription(ubqId = ubqId, subscription = subscription)
        }
    }
}

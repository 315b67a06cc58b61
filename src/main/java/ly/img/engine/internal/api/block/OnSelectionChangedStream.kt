/*
 * Turns native selection-change notifications into a Flow of Unit signals. Each collector gets one
 * subscription, which is released when collection ends if the engine that registered it is still
 * running.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.onSelectionChangedStream(
    impl: BlockApiImpl,
): Flow<Unit> = callbackFlow {
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<Unit>(null, this)
    val subscription = (nativeAPI as BlockNativeApi).onSelectionChanged(impl.ubqId, callback)

    engine.markIdleNot()

    // Captured before suspending, so the close handler can tell whether the engine was replaced in
    // the meantime.
    val ubqId = engine.ubqId
    awaitClose {
        // Only release the subscription if the engine that registered it is still running.
        if (engine.isEngineRunning && ubqId == this@onSelectionChangedStream.ubqId) {
            engine.coreNativeApi.releaseSubscription(ubqId = ubqId, subscription = subscription)
        }
    }
}

/*
 * Exposes native click events as a cold Flow of block ids. Each collection registers its own
 * native subscription, whose callback sends into the flow's channel. Ending collection releases
 * that subscription.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.onClickedStream(
    impl: BlockApiImpl,
): Flow<Int> = callbackFlow {
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<Int>(null, this)
    val subscription = (nativeAPI as BlockNativeApi).onClicked(impl.ubqId, callback)

    engine.markIdleNot()

    val ubqId = engine.ubqId
    // awaitClose keeps the producer alive until the collector cancels or the channel closes, then
    // runs the release.
    awaitClose {
        // Only release the subscription if the engine that registered it is still running.
        if (engine.isEngineRunning && ubqId == this@onClickedStream.ubqId) {
            engine.coreNativeApi.releaseSubscription(ubqId = ubqId, subscription = subscription)
        }
    }
}

/*
 * Subscribes to native history updates with a callback tied to prod that maps each event to Unit,
 * because only the fact of an update is passed on.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.onHistoryUpdatedStream(impl: EditorApiImpl, prod: ProducerScope<Unit>) {
    requireValidEngine()
    val cb = BaseApi.NativeCallbackImpl(stream = prod, callback = { Unit })
    val subscriptionId = (nativeAPI as EditorNativeApi).onHistoryUpdated(impl.ubqId, cb)
    engine.markIdleNot()
    // The call suspends here until the producer closes, and closing it releases the subscription
    // by the id from onHistoryUpdated.
    prod.awaitClose(OnHistoryUpdatedStreamCancel(this, engine.ubqId, subscriptionId))
}

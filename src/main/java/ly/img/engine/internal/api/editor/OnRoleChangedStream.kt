/*
 * Subscribes to native role changes with a callback tied to prod that casts each event to String,
 * then suspends until the producer closes.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.onRoleChangedStream(impl: EditorApiImpl, prod: ProducerScope<String>) {
    requireValidEngine()
    val cb = BaseApi.NativeCallbackImpl(stream = prod, callback = { it as String })
    val subscriptionId = (nativeAPI as EditorNativeApi).onRoleChanged(impl.ubqId, cb)
    engine.markIdleNot()
    // awaitClose keeps the subscription alive while the stream is collected, and on close it is
    // released by the returned subscription id.
    prod.awaitClose(OnRoleChangedStreamCancel(this, engine.ubqId, subscriptionId))
}

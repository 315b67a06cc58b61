/*
 * Subscribes to native carousel page changes with a callback tied to prod that casts each event to
 * Int, then suspends until the producer closes.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.onCarouselPageChangedStream(impl: EditorApiImpl, prod: ProducerScope<Int>) {
    requireValidEngine()
    val cb = BaseApi.NativeCallbackImpl(stream = prod, callback = { it as Int })
    val subscriptionId = (nativeAPI as EditorNativeApi).onCarouselPageChanged(impl.ubqId, cb)
    engine.markIdleNot()
    // awaitClose keeps the subscription alive while the stream is collected, and on close the
    // subscription is released by the id the native call returned.
    prod.awaitClose(OnCarouselPageChangedStreamCancel(this, engine.ubqId, subscriptionId))
}

/*
 * Registers a stream callback on this producer scope for the scene's active-changed events. It
 * then suspends in awaitClose, so the native subscription stays registered until the channel
 * closes or the collector cancels.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiStreamCallback

/** @suppress */
internal suspend fun ProducerScope<Unit>.onActiveChangedStream(
    api: BaseApi<*>,
    sceneApi: SceneApiImpl,
) {
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<Unit>(
        producerScope = this,
        callbackType = BaseApiStreamCallback,
    )
    val subscription = (api.nativeAPI as SceneNativeApi).onActiveChanged(sceneApi.ubqId, callback)
    api.engine.markIdleNot()
    val ubqId = api.engine.ubqId
    // awaitClose runs this releaser once the flow ends, which drops the native subscription.
    awaitClose(OnActiveChangedStreamCancel(api, ubqId, subscription))
}

/*
 * Registers a stream callback on this producer scope for the scene's zoom-level-changed events. It
 * then suspends in awaitClose, so the native subscription lives until the channel closes or the
 * collector cancels.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiStreamCallback

/** @suppress */
internal suspend fun ProducerScope<Unit>.onZoomLevelChangedStream(
    api: BaseApi<*>,
    sceneApi: SceneApiImpl,
) {
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<Unit>(
        producerScope = this,
        callbackType = BaseApiStreamCallback,
    )
    val subscription = (api.nativeAPI as SceneNativeApi).onZoomLevelChanged(sceneApi.ubqId, callback)
    api.engine.markIdleNot()
    val ubqId = api.engine.ubqId
    // When the flow ends, awaitClose runs this releaser, which removes the native subscription.
    awaitClose(OnZoomLevelChangedStreamCancel(api, ubqId, subscription))
}

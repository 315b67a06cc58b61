/*
 * Delivers native asset-source-updated events through a callback-backed flow of strings; the
 * subscription made here lives until the flow closes and is then released.
 */
package ly.img.engine.internal.api.asset

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import ly.img.engine.internal.api.BaseApi

internal suspend fun ProducerScope<String>.onAssetSourceUpdatedStream(
  api: BaseApi<*>,
  assetApi: AssetApiImpl,
) {
  api.requireValidEngine()

  val nativeCallback = BaseApi.NativeCallbackImpl(streamProducerScope = this)
  val subscriptionHandle = (api.nativeAPI as AssetNativeApi).onAssetSourceUpdated(assetApi.ubqId, nativeCallback)

  api.engine.markIdleNot()
  val engineUbqId = api.engine.ubqId

  // Runs after the collector stops; releasing is skipped when the engine is no longer running or
  // the api's id differs from the engine id captured at subscription.
  awaitClose {
    // Release the subscription.
    if (api.engine.isEngineRunning && engineUbqId == api.ubqId) {
      api.engine.coreNativeApi.releaseSubscription(engineUbqId, subscriptionHandle)
    }
  }
}

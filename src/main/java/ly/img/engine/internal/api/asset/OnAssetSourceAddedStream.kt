/*
 * Exposes native asset-source-added events as a flow of strings, subscribing with a callback that
 * wraps this producer scope and keeping the subscription until the flow closes.
 */
package ly.img.engine.internal.api.asset

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import ly.img.engine.internal.api.BaseApi

internal suspend fun ProducerScope<String>.onAssetSourceAddedStream(
  api: BaseApi<*>,
  assetApi: AssetApiImpl,
) {
  api.requireValidEngine()

  val nativeCallback = BaseApi.NativeCallbackImpl(streamProducerScope = this)
  val subscriptionHandle = (api.nativeAPI as AssetNativeApi).onAssetSourceAdded(assetApi.ubqId, nativeCallback)

  api.engine.markIdleNot()
  val engineUbqId = api.engine.ubqId

  // awaitClose suspends until the collector cancels or the channel closes, and the subscription is
  // released then only if the engine still runs under the id captured above.
  awaitClose {
    // Release the subscription.
    if (api.engine.isEngineRunning && engineUbqId == api.ubqId) {
      api.engine.coreNativeApi.releaseSubscription(engineUbqId, subscriptionHandle)
    }
  }
}

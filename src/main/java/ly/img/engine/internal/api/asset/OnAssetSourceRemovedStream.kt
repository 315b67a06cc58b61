/*
 * Streams native asset-source-removed events as strings: a callback holding this producer scope is
 * registered with the asset native api, and its subscription handle is released when collection
 * ends.
 */
package ly.img.engine.internal.api.asset

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import ly.img.engine.internal.api.BaseApi

internal suspend fun ProducerScope<String>.onAssetSourceRemovedStream(
  api: BaseApi<*>,
  assetApi: AssetApiImpl,
) {
  api.requireValidEngine()

  val nativeCallback = BaseApi.NativeCallbackImpl(streamProducerScope = this)
  val subscriptionHandle = (api.nativeAPI as AssetNativeApi).onAssetSourceRemoved(assetApi.ubqId, nativeCallback)

  api.engine.markIdleNot()
  // Captured at subscription time so cleanup can skip the release when the engine has stopped or
  // the api's id no longer matches.
  val engineUbqId = api.engine.ubqId

  awaitClose {
    // Release the subscription.
    if (api.engine.isEngineRunning && engineUbqId == api.ubqId) {
      api.engine.coreNativeApi.releaseSubscription(engineUbqId, subscriptionHandle)
    }
  }
}

/*
 * A cancellation handler that releases a native callback handle, and does nothing if the engine
 * has stopped or its id differs.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class SendBackwardSyncCancel (
  api: BaseApi<*>,
  ubqId: Int,
  handle: Int
){
  fun invoke(throwable: Throwable?) {
    if (api.engine.isEngineRunning && ubqId == api.ubqId) {
      api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
  }
  private val api: BaseApi<*> = api
  private val ubqId: Int = ubqId
  private val handle: Int = handle
}

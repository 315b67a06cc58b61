/*
 * Cancellation handler for getStrokeColor that releases its native callback handle when the engine
 * is running and its ubqId is unchanged.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * @see BlockApiImpl.getStrokeColor
 */
internal class GetStrokeColorCancellation(
  private val api: BaseApi<*>,
  private val ubqId: Int,
  private val handle: Int,
) : (Throwable?) -> Unit {

  override fun invoke(p1: Throwable?) {
    // A differing ubqId skips the release, so a handle captured under one ubqId is never released
    // under another.
    if (api.engine.isEngineRunning && ubqId == api.ubqId) {
      api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
  }
}

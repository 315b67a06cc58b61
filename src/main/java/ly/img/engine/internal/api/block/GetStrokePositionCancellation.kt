/*
 * Cancellation handler for getStrokePosition that releases the native callback handle only if the
 * engine runs and its ubqId is unchanged.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * @see BlockApiImpl.getStrokePosition
 */
internal class GetStrokePositionCancellation(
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

/*
 * Cancellation handler for getStrokeStyle that releases its native callback handle while the
 * engine runs and its ubqId is unchanged.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * @see BlockApiImpl.getStrokeStyle
 */
internal class GetStrokeStyleCancellation(
  private val api: BaseApi<*>,
  private val ubqId: Int,
  private val handle: Int,
) : (Throwable?) -> Unit {

  override fun invoke(p1: Throwable?) {
    // Both conditions must hold, otherwise the handle is left alone.
    if (api.engine.isEngineRunning && ubqId == api.ubqId) {
      api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
  }
}

/*
 * Cancellation handler for getStrokeCornerGeometry that releases the pending native callback when
 * the engine runs and its ubqId is unchanged.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * @see BlockApiImpl.getStrokeCornerGeometry
 */
internal class GetStrokeCornerGeometryCancellation(
  private val api: BaseApi<*>,
  private val ubqId: Int,
  private val handle: Int,
) : (Throwable?) -> Unit {

  override fun invoke(p1: Throwable?) {
    // Both checks must hold: a stopped engine or a differing ubqId means the handle is left alone.
    if (api.engine.isEngineRunning && ubqId == api.ubqId) {
      api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
  }
}

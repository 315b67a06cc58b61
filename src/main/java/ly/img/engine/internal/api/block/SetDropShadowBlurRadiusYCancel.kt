/*
 * A cancellation handler that releases one pending native callback, identified by its handle.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class SetDropShadowBlurRadiusYCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
  override fun invoke(cause: Throwable?) {
    // The callback is released only while the engine is running and its ubqId still equals the
    // value captured here.
    if (api.engine.isEngineRunning && ubqId == api.ubqId) {
      api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
  }
}

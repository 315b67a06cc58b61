/*
 * Frees the native callback of a cancelled getString request, but only while the engine is running
 * and its ubqId still matches.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * @see BlockApiImpl.getString
 */
internal class GetStringCancellation(
  private val api: BaseApi<*>,
  private val ubqId: Int,
  private val handle: Int,
) : (Throwable?) -> Unit {

  override fun invoke(p1: Throwable?) {
    if (api.engine.isEngineRunning && ubqId == api.ubqId) {
      api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
  }
}

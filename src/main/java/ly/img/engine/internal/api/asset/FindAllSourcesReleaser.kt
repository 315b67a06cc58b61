/*
 * Releases a native callback handle when invoked, skipping it once the engine stopped or api.ubqId
 * no longer equals the stored id.
 */
package ly.img.engine.internal.api.asset

import ly.img.engine.internal.api.BaseApi

internal class FindAllSourcesReleaser(
  private val api: BaseApi<*>,
  private val ubqId: Int,
  private val handle: Int,
) : (Throwable?) -> Unit {
  override fun invoke(cause: Throwable?) {
    if (!api.engine.isEngineRunning || ubqId != api.ubqId) return
    api.engine.coreNativeApi.releaseCallback(
      ubqId = ubqId,
      handle = handle,
    )
  }
}

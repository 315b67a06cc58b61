/*
 * Frees the native callback handle of a cancelled request, provided the engine is still running
 * and the stored ubqId matches the API's current one.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class BlockApiImplDuplicateSyncCancel(
  val api: BaseApi<*>,
  val ubqId: Int,
  val handle: Int,
) : (Throwable?) -> Unit {
  override operator fun invoke(cause: Throwable?) {
    if (api.engine.isEngineRunning && (ubqId == api.ubqId)) {
      api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
  }
}

/*
 * Holds the release-on-cancellation logic as a named function object that stores the api, the
 * ubqId captured at call time and the callback handle.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class FindByNameInlinedSyncCancellation(
  private val api: BaseApi<*>,
  private val ubqId: Int,
  private val handle: Int,
) : (Throwable?) -> Unit {
  override fun invoke(cause: Throwable?) {
    if (api.engine.isEngineRunning && this.ubqId == this.api.ubqId) {
      (this.api.engine.coreNativeApi).releaseCallback(this.ubqId, handle)
    }
  }
}

package ly.img.engine.internal.api.editor

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback if the engine that registered it is still running.
internal class FindAllScopesCancelHandler(
  private val api: BaseApi<*>,
  private val ubqId: Int,
  private val callbackHandle: Int,
) : (Throwable?) -> Unit {
  override fun invoke(cause: Throwable?) {
    // Skipped if the engine stopped or its id changed, since the handle belongs to the registering
    // instance.
    if (api.engine.isEngineRunning && ubqId == api.ubqId) {
      api.engine.coreNativeApi.releaseCallback(
        ubqId = ubqId,
        handle = callbackHandle,
      )
    }
  }
}

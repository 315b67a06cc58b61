package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * Its (Throwable?) -> Unit shape matches the handler type that invokeOnCancellation accepts, so it
 * can be passed there directly.
 */
internal class CutoutFromBlocksReleaseCallback(private val api: BaseApi<*>, private val ubqId: Int, private val handle: Int) :
  (Throwable?) -> Unit {
  override fun invoke(cause: Throwable?) {
    // The cause is ignored, and release depends only on the engine running and ubqId still
    // equalling the api's id.
    if (api.engine.isEngineRunning && ubqId == api.ubqId) {
      api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
  }
}

/*
 * Builds a cancel handler that releases a native callback handle only while the engine runs and
 * its id still matches ubqId.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal fun setSoloPlaybackEnabledSyncCancel(
  api: BaseApi<*>,
  ubqId: Int,
  handle: Int,
): (Throwable) -> Unit = {
  if (!api.engine.isEngineRunning || ubqId != api.ubqId) {
  } else {
    api.engine.coreNativeApi.releaseCallback(ubqId, handle)
  }
}

/*
 * Builds getHeightModeSync's cancellation handler, which frees the native callback only if the
 * same engine still runs.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal inline fun BaseApi<*>.getHeightModeSyncCancellation(ubqId: Int, handle: Int): (Throwable?) -> Unit = { _ ->
    if (engine.isEngineRunning && ubqId == this.ubqId) {
        engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}

/*
 * Frees a native callback handle on cancellation, but only while the engine runs and still carries
 * the ubqId captured at construction.
 */
package ly.img.engine.internal.api.editor

import ly.img.engine.internal.api.BaseApi

internal class SettingEnumCancelHandler(private val api: BaseApi<*>, private val ubqId: Int, private val handle: Int) :
    (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

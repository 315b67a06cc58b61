/*
 * A callable cancellation handler that releases a native callback handle for the given engine id.
 */
package ly.img.engine.internal.api.editor

import ly.img.engine.internal.api.BaseApi

internal class EditorApiImplSetAppIsPausedSync1(private val api: BaseApi<*>, private val ubqId: Int, private val handle: Int) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        // The release is skipped once the engine stops or the API's ubqId differs.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

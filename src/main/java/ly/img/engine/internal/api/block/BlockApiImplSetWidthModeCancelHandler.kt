/*
 * Cancellation handler that releases a pending native callback handle, but only while the engine
 * runs and still has the captured ubqId.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class BlockApiImplSetWidthModeCancelHandler(private val api: BaseApi<*>, private val ubqId: Int, private val handle: Int) :
    Function1<Throwable?, Unit> {
    override fun invoke(ex: Throwable?) {
        if (!api.engine.isEngineRunning || ubqId != api.ubqId) return
        api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}

package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * Matches the (Throwable?) -> Unit shape, so an instance can be passed directly to
 * invokeOnCancellation.
 */
internal class IsPropertyWritableCancellation(private val api: BaseApi<*>, private val ubqId: Int, private val handle: Int) : Function1<Throwable?, Unit> {
    // Release the pending native callback only while the same engine instance is still running
    override fun invoke(t: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}

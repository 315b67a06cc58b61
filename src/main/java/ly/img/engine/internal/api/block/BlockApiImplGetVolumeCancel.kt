/*
 * A cancellation handler that releases the native callback handle, captured with its ubqId, only
 * while the engine runs with that ubqId. It ignores the Throwable.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

@Suppress("ktlint:standard:class-naming")
internal class BlockApiImplGetVolumeCancel(private val api: BaseApi<*>, private val ubqId: Int, private val handle: Int) :
    Function1<Throwable?, Unit> {
    override fun invoke(e: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

/*
 * Frees an effect-enabled query's native callback on cancellation. For example, a handler built
 * with id 3 does nothing once api.ubqId reads 4.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class BlockApiImplIsEffectEnabledSyncCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // Only release while the same engine instance is still running
        if (
            api.engine.isEngineRunning &&
            ubqId == api.ubqId
        ) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

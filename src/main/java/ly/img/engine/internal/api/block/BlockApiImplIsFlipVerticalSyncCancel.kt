package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * Cancellation handler for a callback handle; ignores cause and releases only under the captured
 * engine id.
 */
internal class BlockApiImplIsFlipVerticalSyncCancel(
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

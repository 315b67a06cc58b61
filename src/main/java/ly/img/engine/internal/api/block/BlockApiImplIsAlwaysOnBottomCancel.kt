/*
 * Cancellation handler that frees a native callback handle, but only while the engine runs and the
 * API's id still equals the id captured at registration.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.CompletionHandler
import ly.img.engine.internal.api.BaseApi

internal class BlockApiImplIsAlwaysOnBottomCancel(private val api: BaseApi<*>, private val ubqId: Int, private val handle: Int) : CompletionHandler {
    override fun invoke(cause: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

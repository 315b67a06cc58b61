/*
 * Cancellation handler that releases a native callback handle, only if the engine is running and
 * the API's id still matches the captured one.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.CompletionHandler
import ly.img.engine.internal.api.BaseApi

internal class BlockApiImplIsAlwaysOnTopCancel(private val api: BaseApi<*>, private val ubqId: Int, private val handle: Int) : CompletionHandler {
    override fun invoke(cause: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

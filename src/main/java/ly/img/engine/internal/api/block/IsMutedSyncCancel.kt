package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * Invoked on coroutine cancellation; the Throwable is ignored and this handle is released at most
 * once.
 */
internal class IsMutedSyncCancel(
        private val api: BaseApi<*>,
        private val ubqId: Int,
        private val handle: Int
    ) : (Throwable?) -> Unit {
        override fun invoke(it: Throwable?) {
            //Ensure that in case of the engine transitions to another lifecycle state we don't try to unregister the callback on native side
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId,handle)
            }
        }
    }

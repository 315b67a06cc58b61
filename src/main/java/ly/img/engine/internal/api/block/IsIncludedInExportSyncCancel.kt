package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class IsIncludedInExportSyncCancel(
        private val api: BaseApi<*>,
        private val ubqId: Int,
        private val handle: Int
    ) : (Throwable?) -> Unit {
        /**
         * Called at most once, when the awaiting coroutine is cancelled before a result arrives.
         */
        override fun invoke(it: Throwable?) {
            //Ensure that in case of the engine transitions to another lifecycle state we don't try to unregister the callback on native side
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId,handle)
            }
        }
    }

package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/** Releases the pending native callback if the engine that issued it is still running. **/
@Suppress("unused")
internal class TextVisibleLineCountSyncCancel(
private val api: BaseApi<*>,
		private val ubqId:Int,
		private val handle:Int,
) : (Throwable?) -> Unit {
override fun invoke(cause: Throwable?) {
// Release is skipped when the engine has stopped or its id differs from the captured one.
if (api.engine.isEngineRunning && ubqId == api.ubqId) {
api.engine.coreNativeApi.releaseCallback(ubqId, handle)
}
}
}

package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/** Releases the pending native callback if the engine that issued it is still running. **/
@Suppress("unused")
internal class TimeOffsetSyncCancel(
private val api: BaseApi<*>,
		private val ubqId:Int,
		private val handle:Int,
) : (Throwable?) -> Unit {
override fun invoke(cause: Throwable?) {
// Only releases while the engine runs and its id still equals the one captured at request.
if (api.engine.isEngineRunning && ubqId == api.ubqId) {
api.engine.coreNativeApi.releaseCallback(ubqId, handle)
}
}
}

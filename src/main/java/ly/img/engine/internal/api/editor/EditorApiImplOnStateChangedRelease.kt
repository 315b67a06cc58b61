package ly.img.engine.internal.api.editor

import ly.img.engine.internal.api.BaseApi

// Releases the native subscription, but only while the engine that created it is still running.
class EditorApiImplOnStateChangedRelease(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val subscription: Int,
) : () -> Unit {
    /**
     * Does nothing once the engine has stopped or api.ubqId no longer equals the id captured when
     * subscribing.
     */
    override fun invoke() {
        (api.engine.isEngineRunning && ubqId == api.ubqId)
            .takeIf { it }
            ?.let {
                api.engine.coreNativeApi.releaseSubscription(
                    ubqId,
                    subscription,
                )
            }
    }
}

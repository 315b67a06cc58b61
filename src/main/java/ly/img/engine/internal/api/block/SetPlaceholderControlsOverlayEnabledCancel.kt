package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback if the same engine instance is still running.
internal class SetPlaceholderControlsOverlayEnabledCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int
) : (Throwable?) -> Unit {

    /**
     * The cause is ignored; a differing ubqId means the handle belongs to another engine instance
     * and is left alone.
     */
    override fun invoke(cause: Throwable?) {
        if (this.api.engine.isEngineRunning && this.ubqId == api.ubqId) {
            this.api.engine.coreNativeApi.releaseCallback(
                ubqId = this.ubqId,
                handle = this.handle
            )
        }
    }
}

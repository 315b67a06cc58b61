package ly.img.engine.internal.api.scene

import ly.img.engine.internal.api.BaseApi

/**
 * Releases the [handle] of a partially executed [SceneNativeApi.createForVideo] command upon cancellation.
 *
 * @see createForVideoSync
 */
internal class ReleaseCreateForVideoCallback(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : Function1<Throwable?, Unit> {

    /**
     * This is only called on a cancelled Job.
     */
    override fun invoke(cause: Throwable?) {
        // Release only while the engine runs and still has the captured ubqId; otherwise the
        // handle is stale.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

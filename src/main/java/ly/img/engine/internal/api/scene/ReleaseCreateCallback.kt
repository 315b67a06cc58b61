package ly.img.engine.internal.api.scene

import ly.img.engine.internal.api.BaseApi

/**
 * Releases the [handle] of a partially executed [SceneNativeApi.create] command upon cancellation.
 *
 * @see createSync
 */
internal class ReleaseCreateCallback(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : Function1<Throwable?, Unit> {

    /**
     * This is only called on a cancelled Job.
     */
    override fun invoke(cause: Throwable?) {
        // Skip the release if the engine stopped or its ubqId changed since this callback was
        // built.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

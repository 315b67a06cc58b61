package ly.img.engine.internal.api.editor

import ly.img.engine.internal.api.BaseApi

/**
 * Cancellation handler for [cloneBuffers].
 *
 * Releases the native callback if the coroutine is cancelled while waiting for the engine response.
 *
 * @param api The [BaseApi] instance this operation belongs to.
 * @param ubqId The UBQ ID used for cancellation validation.
 * @param handle The callback handle.
 */
internal class CloneBuffersCancelHandler(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    /**
     * Invoked when the parent coroutine is cancelled.
     *
     * @param cause The cause of cancellation.
     */
    override fun invoke(cause: Throwable?) {
        // Releases only while the engine runs and api.ubqId still equals the id recorded at
        // registration, so a handle from an earlier engine id is never released.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}

package ly.img.engine.internal.api.editor

import ly.img.engine.internal.api.BaseApi

/**
 * Cancellation handler; the cause is ignored, and only the captured native callback handle is
 * released.
 */
internal class EditorApiImplGlobalScopeSyncCancel(val api: BaseApi<*>, val ubqId: Int, val handle: Int) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // Only release the native callback while the same engine instance is still running.
        if (!api.engine.isEngineRunning || ubqId != api.ubqId) return

        api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}

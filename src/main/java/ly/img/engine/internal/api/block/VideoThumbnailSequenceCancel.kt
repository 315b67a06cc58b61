package ly.img.engine.internal.api.block

import kotlin.jvm.internal.Ref
import ly.img.engine.internal.api.BaseApi

// Cancels the pending request and releases the native callback, but only while the
// engine instance that registered it is still the running one.
internal class VideoThumbnailSequenceCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val callback: BaseApi.NativeCallbackImpl<*, *>,
    private val thumbnailRequest: Ref.ObjectRef<Int?>,
    private val blockApi: BlockApiImpl
) : () -> Unit {
    override fun invoke() {
        // A different ubqId means another engine instance, whose native state must not be touched.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            val req = thumbnailRequest.element
            // Null when generation never returned an id; the callback is still released.
            if (req != null) {
                (api.nativeAPI as BlockNativeApi).cancelVideoThumbnailSequenceGeneration(blockApi.ubqId, req)
            }
            api.engine.coreNativeApi.releaseCallback(ubqId, callback.handle)
        }
    }
}

/*
 * Cleanup action for an audio thumbnail sequence stream that cancels the tracked generation
 * request, if there is one, and then releases the stream's native callback.
 */
package ly.img.engine.internal.api.block

import kotlin.jvm.internal.Ref
import ly.img.engine.internal.api.BaseApi

internal class BlockApiImplGenerateAudioThumbnailSequenceStream1(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val callback: BaseApi.NativeCallbackImpl<*, *>,
    private val thumbnailRequest: Ref.ObjectRef<Int?>,
    private val impl: BlockApiImpl,
) : () -> Unit {

    override fun invoke() {
        // If the engine has stopped or its id differs from the one captured at construction,
        // neither the cancellation nor the release happens.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            val nativeApi = api.nativeAPI as BlockNativeApi
            // A pending generation request is cancelled before its callback is released.
            thumbnailRequest.element?.let { request ->
                nativeApi.cancelAudioThumbnailSequenceGeneration(impl.ubqId, request)
            }
            api.engine.coreNativeApi.releaseCallback(ubqId, callback.handle)
        }
    }
}

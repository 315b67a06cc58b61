/*
 * Streams video thumbnail frames for one block into a producer channel, with each result delivered
 * through a stream callback handle that wraps the channel. produce() runs as a ProducerScope
 * extension: it checks the engine, starts native generation for the height, time range and frame
 * count, and keeps the request id in both refs before suspending in awaitClose.
 */
package ly.img.engine.internal.api.block

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import ly.img.engine.VideoThumbnailResult
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiStreamCallback

internal class VideoThumbnailSequenceStream(
    private val api: BaseApi<*>,
    private val thumbnailRequest: Ref.ObjectRef<Int?>,
    private val blockApi: BlockApiImpl,
    private val block: Int,
    private val thumbnailHeight: Int,
    private val timeBegin: Double,
    private val timeEnd: Double,
    private val numberOfFrames: Int,
    private val thumbnailRequestForCancel: Ref.ObjectRef<Int?>
) {
    suspend fun ProducerScope<VideoThumbnailResult>.produce() {
        api.requireValidEngine()
        val callbackHandle = BaseApi.NativeCallbackImpl(channelApi = this, executor = BaseApiStreamCallback)
        // The request id goes into thumbnailRequest and is copied into
        // thumbnailRequestForCancel, which cancellation reads.
        thumbnailRequest.element = (api.nativeAPI as BlockNativeApi).generateVideoThumbnailSequence(
            blockApi.ubqId,
            block,
            thumbnailHeight,
            timeBegin,
            timeEnd,
            numberOfFrames,
            callbackHandle
        )
        thumbnailRequestForCancel.element = thumbnailRequest.element
        api.engine.markIdleNot()
        // When the channel closes, VideoThumbnailSequenceCancel reads thumbnailRequestForCancel to
        // cancel the native request and then releases callbackHandle, both only if the engine with
        // the ubqId captured here is still running; a null id skips only the cancel.
        awaitClose(
            VideoThumbnailSequenceCancel(
                api = api,
                ubqId = api.engine.ubqId,
                callback = callbackHandle,
                thumbnailRequest = thumbnailRequestForCancel,
                blockApi = blockApi
            )
        )
    }
}

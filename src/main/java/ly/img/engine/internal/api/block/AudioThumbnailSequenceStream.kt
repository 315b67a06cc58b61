/*
 * Streams audio thumbnail results for one block into a producer channel, with each result
 * delivered through a stream callback handle that wraps the channel. produce() checks the engine,
 * starts native generation with the chunk, time range, sample and channel settings, and stores the
 * returned request id in both refs before suspending. The second ref is the one handed to the
 * close action, so the id recorded here is what it sees once the channel closes.
 */
package ly.img.engine.internal.api.block

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import ly.img.engine.AudioThumbnailResult
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiStreamCallback

internal class AudioThumbnailSequenceStream(
    private val api: BaseApi<*>,
    private val thumbnailRequest: Ref.ObjectRef<Int?>,
    private val blockApi: BlockApiImpl,
    private val block: Int,
    private val samplesPerChunk: Int,
    private val timeBegin: Double,
    private val timeEnd: Double,
    private val numberOfSamples: Int,
    private val numberOfChannels: Int,
    private val thumbnailRequestForCancel: Ref.ObjectRef<Int?>
) {
    suspend fun ProducerScope<AudioThumbnailResult>.produce() {
        api.requireValidEngine()
        val callbackHandle = BaseApi.NativeCallbackImpl(channelApi = this, executor = BaseApiStreamCallback)
        // Stores the native request id in thumbnailRequest and copies it into
        // thumbnailRequestForCancel, which the cancel action is given.
        thumbnailRequest.element = (api.nativeAPI as BlockNativeApi).generateAudioThumbnailSequence(
            blockApi.ubqId,
            block,
            samplesPerChunk,
            timeBegin,
            timeEnd,
            numberOfSamples,
            numberOfChannels,
            callbackHandle
        )
        thumbnailRequestForCancel.element = thumbnailRequest.element
        api.engine.markIdleNot()
        // awaitClose keeps the producer suspended until the channel is closed or the collector
        // cancels, then runs the given close action with the callback, the request ref and the
        // engine ubqId captured at this point.
        awaitClose(
            BlockApiImplGenerateAudioThumbnailSequenceStream1(
                api = api,
                ubqId = api.engine.ubqId,
                callback = callbackHandle,
                thumbnailRequest = thumbnailRequestForCancel,
                impl = blockApi
            )
        )
    }
}

package ly.img.engine.internal.api.block

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.take
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import ly.img.engine.AudioThumbnailResult
import ly.img.engine.BlockApi
import ly.img.engine.Engine
import ly.img.engine.VideoThumbnailResult
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.NativeCallback

/**
 * Every method forwards to nativeAPI with this engine's ubqId. Synchronous calls go through sync,
 * the AV resource load through async, and the thumbnail sequences through stream.
 */
internal class BlockApiImpl(nativeAPI: BlockNativeApi, engine: Engine? = null) :
    BaseApi<BlockNativeApi>(nativeAPI, engine = engine), BlockApi {

    override fun setDuration(block: Int, duration: Double) = sync {
        nativeAPI.setDuration(ubqId, block, duration)
    }

    override fun getDuration(block: Int): Double = sync {
        nativeAPI.getDuration(ubqId, block)
    }

    override fun supportsPageDurationSource(page: Int, block: Int): Boolean = sync {
        nativeAPI.supportsPageDurationSource(ubqId, page, block)
    }

    override fun setPageDurationSource(page: Int, block: Int) = sync {
        nativeAPI.setPageDurationSource(ubqId, page, block)
    }

    override fun isPageDurationSource(block: Int): Boolean = sync {
        nativeAPI.isPageDurationSource(ubqId, block)
    }

    override fun removePageDurationSource(block: Int) = sync {
        nativeAPI.removePageDurationSource(ubqId, block)
    }

    @Deprecated("Use supportsTimeOffset instead.", ReplaceWith("this.supportsTimeOffset(block)"))
    override fun hasTimeOffset(block: Int): Boolean = sync {
        nativeAPI.hasTimeOffset(ubqId, block)
    }

    override fun supportsTimeOffset(block: Int): Boolean = sync {
        nativeAPI.supportsTimeOffset(ubqId, block)
    }

    override fun setTimeOffset(block: Int, offset: Double) = sync {
        nativeAPI.setTimeOffset(ubqId, block, offset)
    }

    override fun getTimeOffset(block: Int): Double = sync {
        nativeAPI.getTimeOffset(ubqId, block)
    }

    @Deprecated("Use supportsTrim instead.", ReplaceWith("this.supportsTrim(block)"))
    override fun hasTrim(block: Int): Boolean = sync {
        nativeAPI.hasTrim(ubqId, block)
    }

    override fun supportsTrim(block: Int): Boolean = sync {
        nativeAPI.supportsTrim(ubqId, block)
    }

    override fun setTrimOffset(block: Int, offset: Double) = sync {
        nativeAPI.setTrimOffset(ubqId, block, offset)
    }

    override fun getTrimOffset(block: Int): Double = sync {
        nativeAPI.getTrimOffset(ubqId, block)
    }

    override fun setTrimLength(block: Int, length: Double) = sync {
        nativeAPI.setTrimLength(ubqId, block, length)
    }

    override fun getTrimLength(block: Int): Double = sync {
        nativeAPI.getTrimLength(ubqId, block)
    }

    @Deprecated("Use getDuration and pass a page block", ReplaceWith("this.getDuration(page)"))
    override fun getTotalSceneDuration(scene: Int): Double = sync {
        nativeAPI.getTotalSceneDuration(ubqId, scene)
    }

    override fun setPlaying(block: Int, enabled: Boolean) = sync {
        nativeAPI.setPlaying(ubqId, block, enabled)
    }

    override fun isPlaying(block: Int): Boolean = sync {
        nativeAPI.isPlaying(ubqId, block)
    }

    @Deprecated("Use supportsPlaybackTime instead.", ReplaceWith("this.supportsPlaybackTime(block)"))
    override fun hasPlaybackTime(block: Int): Boolean = sync {
        nativeAPI.hasPlaybackTime(ubqId, block)
    }

    override fun supportsPlaybackTime(block: Int): Boolean = sync {
        nativeAPI.supportsPlaybackTime(ubqId, block)
    }

    override fun setPlaybackTime(block: Int, time: Double) = sync {
        nativeAPI.setPlaybackTime(ubqId, block, time)
    }

    override fun getPlaybackTime(block: Int): Double = sync {
        nativeAPI.getPlaybackTime(ubqId, block)
    }

    override fun isVisibleAtCurrentPlaybackTime(block: Int): Boolean = sync {
        nativeAPI.isVisibleAtCurrentPlaybackTime(ubqId, block)
    }

    override fun setSoloPlaybackEnabled(block: Int, enabled: Boolean) = sync {
        nativeAPI.setSoloPlaybackEnabled(ubqId, block, enabled)
    }

    override fun isSoloPlaybackEnabled(block: Int): Boolean = sync {
        nativeAPI.isSoloPlaybackEnabled(ubqId, block)
    }

    @Deprecated("Use supportsPlaybackControl instead.", ReplaceWith("this.supportsPlaybackControl(block)"))
    override fun hasPlaybackControl(block: Int): Boolean = sync {
        nativeAPI.hasPlaybackControl(ubqId, block)
    }

    override fun supportsPlaybackControl(block: Int): Boolean = sync {
        nativeAPI.supportsPlaybackControl(ubqId, block)
    }

    override fun setLooping(block: Int, looping: Boolean) = sync {
        nativeAPI.setLooping(ubqId, block, looping)
    }

    override fun isLooping(block: Int): Boolean = sync {
        nativeAPI.isLooping(ubqId, block)
    }

    override fun setMuted(block: Int, muted: Boolean) = sync {
        nativeAPI.setMuted(ubqId, block, muted)
    }

    override fun isMuted(block: Int): Boolean = sync {
        nativeAPI.isMuted(ubqId, block)
    }

    override fun setVolume(block: Int, volume: Float) = sync {
        nativeAPI.setVolume(ubqId, block, volume)
    }

    override fun getVolume(block: Int): Float = sync {
        nativeAPI.getVolume(ubqId, block)
    }

    // Suspends until the native side reports the resource as loaded; cancelling the caller cancels the native request.
    override suspend fun forceLoadAVResource(block: Int) {
        // The type argument is Unit because the native side only signals completion and returns no
        // value.
        async<Unit> { callback ->
            nativeAPI.forceLoadAVResource(ubqId, block, callback)
        }
    }

    override fun getAVResourceTotalDuration(block: Int): Double = sync {
        nativeAPI.getAVResourceTotalDuration(ubqId, block)
    }

    override fun isAVResourceLoaded(block: Int): Boolean = sync {
        nativeAPI.isAVResourceLoaded(ubqId, block)
    }

    override fun getVideoWidth(videoFill: Int): Int = sync {
        nativeAPI.getVideoWidth(ubqId, videoFill)
    }

    override fun getVideoHeight(videoFill: Int): Int = sync {
        nativeAPI.getVideoHeight(ubqId, videoFill)
    }

    override fun generateVideoThumbnailSequence(
        block: Int,
        thumbnailHeight: Int,
        timeBegin: Double,
        timeEnd: Double,
        numberOfFrames: Int,
    ): Flow<VideoThumbnailResult> {
        // The holder is local, so concurrent thumbnail sequences never share a callback slot.
        val callbackRef = Ref.ObjectRef<NativeCallback>()
        // The flow completes once numberOfFrames thumbnails have been emitted.
        return stream<VideoThumbnailResult>(callbackRef) { callback ->
            nativeAPI.generateVideoThumbnailSequence(
                ubqId,
                block,
                thumbnailHeight,
                timeBegin,
                timeEnd,
                numberOfFrames,
                callback,
            )
        }.take(numberOfFrames)
    }

    override fun generateAudioThumbnailSequence(
        block: Int,
        samplesPerChunk: Int,
        timeBegin: Double,
        timeEnd: Double,
        numberOfSamples: Int,
        numberOfChannels: Int,
    ): Flow<AudioThumbnailResult> {
        // As with the video sequence, this holder is created fresh on every call.
        val callbackRef = Ref.ObjectRef<NativeCallback>()
        // One result is emitted per chunk of samplesPerChunk samples.
        return stream<AudioThumbnailResult>(callbackRef) { callback ->
            nativeAPI.generateAudioThumbnailSequence(
                ubqId,
                block,
                samplesPerChunk,
                timeBegin,
                timeEnd,
                numberOfSamples,
                numberOfChannels,
                callback,
            )
        }.take(ceil(numberOfSamples.toDouble() / samplesPerChunk).toInt())
    }
}

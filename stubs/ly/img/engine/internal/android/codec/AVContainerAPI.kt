// Stands in for the native engine's media demuxer. Only the native engine opens media containers
// (and hands their handles to the decoders of this package), and the stand-in engine decodes no
// media, so no container handle exists: every call fails.
package ly.img.engine.internal.android.codec

import java.nio.ByteBuffer

internal object AVContainerAPI {
    private fun noContainer(nativeHandle: Long): Nothing =
        throw IllegalStateException("No media container $nativeHandle: the stand-in engine has no demuxer.")

    fun getTotalDuration(nativeHandle: Long): Double = noContainer(nativeHandle)
    fun getFrameTimes(nativeHandle: Long): LongArray = noContainer(nativeHandle)
    fun getVideoMediaTime(nativeHandle: Long): Double = noContainer(nativeHandle)
    fun getAudioMediaTime(nativeHandle: Long): Double = noContainer(nativeHandle)
    fun needsVideoDecoder(nativeHandle: Long): Boolean = noContainer(nativeHandle)
    fun needsAudioDecoder(nativeHandle: Long): Boolean = noContainer(nativeHandle)
    fun getNearestVideoFrame(nativeHandle: Long, time: Double, fps: Float): Int = noContainer(nativeHandle)
    fun getVideoWidth(nativeHandle: Long): Int = noContainer(nativeHandle)
    fun getVideoHeight(nativeHandle: Long): Int = noContainer(nativeHandle)
    fun getVideoInternalWidth(nativeHandle: Long): Int = noContainer(nativeHandle)
    fun getVideoInternalHeight(nativeHandle: Long): Int = noContainer(nativeHandle)
    fun getVideoPresentationOffset(nativeHandle: Long): Int = noContainer(nativeHandle)
    fun getVideoMaxPresentationDelta(nativeHandle: Long): Int = noContainer(nativeHandle)
    fun getVideoMaxDecodePresentationDelta(nativeHandle: Long): Int = noContainer(nativeHandle)
    fun getTotalNumberOfVideoFrames(nativeHandle: Long): Int = noContainer(nativeHandle)
    fun getVideoCodecString(nativeHandle: Long): String = noContainer(nativeHandle)
    fun getVideoCodecExtraData(nativeHandle: Long): ByteArray = noContainer(nativeHandle)
    fun getVideoCodecSPSData(nativeHandle: Long): ByteArray = noContainer(nativeHandle)
    fun getVideoCodecPPSData(nativeHandle: Long): ByteArray = noContainer(nativeHandle)
    fun getVideoDuration(nativeHandle: Long): Double = noContainer(nativeHandle)
    fun findNearestKeyFrame(nativeHandle: Long, chunk: Int): Int = noContainer(nativeHandle)
    /**
     * Like getEncodedAudioChunk, this throws before inputBuffer is touched, so no encoded bytes
     * are ever written into it and no chunk size is returned.
     */
    fun getEncodedVideoChunk(nativeHandle: Long, chunkIndex: Int, inputBuffer: ByteBuffer): Int = noContainer(nativeHandle)
    fun getAudioDuration(nativeHandle: Long): Double = noContainer(nativeHandle)
    fun getAudioCodecString(nativeHandle: Long): String = noContainer(nativeHandle)
    fun getAudioCodecExtraData(nativeHandle: Long): ByteArray = noContainer(nativeHandle)
    fun getAudioSampleRate(nativeHandle: Long): Int = noContainer(nativeHandle)
    fun getAudioBitsPerSample(nativeHandle: Long): Int = noContainer(nativeHandle)
    fun getNumberOfAudioChannels(nativeHandle: Long): Int = noContainer(nativeHandle)
    fun getAudioCodecMagicCookie(nativeHandle: Long): ByteArray = noContainer(nativeHandle)
    fun getTotalNumberOfAudioChunks(nativeHandle: Long): Int = noContainer(nativeHandle)
    fun getTotalNumberOfAudioFrames(nativeHandle: Long): Int = noContainer(nativeHandle)
    fun getAudioFramesPerChunk(nativeHandle: Long): Int = noContainer(nativeHandle)
    fun getEncodedAudioChunk(nativeHandle: Long, chunkIndex: Int, inputBuffer: ByteBuffer): Int = noContainer(nativeHandle)
}

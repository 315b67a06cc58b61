/*
 * Serves as the base for one audio or video track behind a native handle. Subclasses supply the
 * header format, codec string and sample reads, while durations, media times and frame times come
 * from AVContainerAPI. Frame-order tables are built lazily and cached. The codec string's prefix
 * selects a CODEC_REGESTRY entry giving the mime type, support flag and the callback that fills
 * codec-specific buffers.
 */
package ly.img.engine.internal.android.codec

import android.media.MediaFormat
import android.util.LongSparseArray
import java.nio.ByteBuffer

abstract class AVContainer protected constructor(
	val nativeHandle: Long,
	private var trackType: TrackType,
) {

	internal val codecInfo: CodecInfo by lazy {
		// An unknown prefix falls back to an unsupported entry, so mimeType and isSupported still
		// return values.
		CODEC_REGESTRY[codecPrefix] ?: CodecInfo("video/unknown", false)
	}

	val totalDuration by lazy {
		AVContainerAPI.getTotalDuration(nativeHandle)
	}

	val frameTimes by lazy {
		AVContainerAPI.getFrameTimes(nativeHandle)
	}

	val timesToChunk by lazy {
		// Maps each frame time to that frame's rank in time order: frameTimes [20, 0, 10] gives
		// 20→2, 0→0, 10→1.
		val map = LongSparseArray<Int>(frameTimes.size)
		frameTimes.forEachIndexed { index, time -> map.put(time, sortedFrames[index]) }
		map
	}

	val sortedFrames by lazy {
		// Gives each stored frame its rank after sorting by time: frameTimes [20, 0, 10] gives [2,
		// 0, 1].
		frameTimes.withIndex().sortedBy { it.value }
			.mapIndexed { i, v -> (v.index to i) }
			.sortedBy { it.first }
			.map { it.second }.toIntArray()
	}

	val frameToChunk by lazy {
		// Inverts sortedFrames, turning a rank back into a stored index: [2, 0, 1] becomes [1, 2,
		// 0].
		IntArray(sortedFrames.size) { i -> sortedFrames.indexOf(i) }
	}

	val codecPrefix by lazy {
		// Keeps only the text before the first dot; a string with no dot is used whole.
		codecString.substringBefore(".")
	}

	val mimeType get() = codecInfo.mimeType

	val isSupported get() = codecInfo.isSupported

	fun release() {}

	abstract val headerFormat: MediaFormat

	abstract val duration: Double

	abstract val codecExtraData: ByteArray

	abstract val codecString: String

	protected enum class TrackType { VIDEO, AUDIO }

	/**
	 * Counts advance() calls; subclasses may also set it.
	 */
	var sampleIndex: Int = 0
		protected set

	abstract fun findNearestSyncChunkIndex(frameIndex: Int): Int

	/*
	* Returns the presentation time in microseconds of the advanced sample
	*/
	abstract val sampleTime: Long

	abstract fun readSampleData(inputBuffer: ByteBuffer): Int

	abstract fun getEncodedChunk(chunkIndex: Int, inputBuffer: ByteBuffer): Int

	val mediaTime: Double get() = AVContainerAPI.getVideoMediaTime(nativeHandle)

	val audioMediaTime: Double get() = AVContainerAPI.getAudioMediaTime(nativeHandle)

	val needsVideoDecoder: Boolean get() = AVContainerAPI.needsVideoDecoder(nativeHandle)

	fun getNearestFrame(time: Double, fps: Float): Int = AVContainerAPI.getNearestVideoFrame(nativeHandle, time, fps)

	fun needsAudioDecoder() = AVContainerAPI.needsAudioDecoder(nativeHandle)

	fun advance() {
		sampleIndex++
	}

	override fun toString(): String {
		return "$headerFormat"
	}
}

// Maps container codec tags to decoder mime types and fills in the codec-specific data ("csd-*") buffers.
internal val CODEC_REGESTRY =
  CodecRegistry {
    videoCodec(arrayOf("avc1")) {
      mimeType = MediaFormat.MIMETYPE_VIDEO_AVC
      // AVC needs two buffers from the native handle: SPS data in csd-0 and PPS data in csd-1.
      setMediaFormatInfos = { format ->
        format.setByteBuffer("csd-0", ByteBuffer.wrap(AVContainerAPI.getVideoCodecSPSData(nativeHandle)))
        format.setByteBuffer("csd-1", ByteBuffer.wrap(AVContainerAPI.getVideoCodecPPSData(nativeHandle)))
      }
    }
    videoCodec(arrayOf("hev1", "hvc1")) {
      mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC
      // HEVC passes its whole extra-data block in csd-0.
      setMediaFormatInfos = { format ->
        format.setByteBuffer("csd-0", ByteBuffer.wrap(AVContainerAPI.getVideoCodecExtraData(nativeHandle)))
      }
    }
    audioCodec(arrayOf("mp4a")) {
      mimeType = "audio/mp4a-latm"
      setMediaFormatInfos = { format ->
        format.setByteBuffer("csd-0", ByteBuffer.wrap(AVContainerAPI.getAudioCodecExtraData(nativeHandle)))
      }
    }
    audioCodec(arrayOf("mp3")) {
      mimeType = "audio/mpeg"
      setMediaFormatInfos = { format ->
        format.setByteBuffer("csd-0", ByteBuffer.wrap(AVContainerAPI.getAudioCodecExtraData(nativeHandle)))
      }
    }
  }

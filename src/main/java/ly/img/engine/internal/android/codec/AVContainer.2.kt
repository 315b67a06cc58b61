package ly.img.engine.internal.android.codec

import android.media.MediaFormat
import java.nio.ByteBuffer

// Maps container codec tags to decoder mime types and fills in the codec-specific data ("csd-*") buffers.
val CODEC_REGESTRY =
  CodecRegistry {
    // H.264 parameter sets are split across two buffers: SPS goes in csd-0 and PPS in csd-1.
    videoCodec(arrayOf("avc1")) {
      mimeType = MediaFormat.MIMETYPE_VIDEO_AVC
      setMediaFormatInfos = { format ->
        format.setByteBuffer("csd-0", ByteBuffer.wrap(AVContainerAPI.getVideoCodecSPSData(nativeHandle)))
        format.setByteBuffer("csd-1", ByteBuffer.wrap(AVContainerAPI.getVideoCodecPPSData(nativeHandle)))
      }
    }
    // Both HEVC tags share one decoder, and the container's extra data goes whole into csd-0.
    videoCodec(arrayOf("hev1", "hvc1")) {
      mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC
      setMediaFormatInfos = { format ->
        format.setByteBuffer("csd-0", ByteBuffer.wrap(AVContainerAPI.getVideoCodecExtraData(nativeHandle)))
      }
    }
    // The AAC decoder takes its configuration from csd-0.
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

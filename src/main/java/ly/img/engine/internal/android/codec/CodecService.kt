/*
 * Keeps one registry that maps integer handles to video and audio decoders, so native code can
 * refer to a decoder by number; the external functions here carry decoder output back to native
 * code. Creating and destroying take the write side of a fair read-write lock, while updates and
 * texture rebinding take the read side, so no decoder is removed while another thread is driving
 * it. Both maps draw handles from one shared counter. The update calls return a failure as a
 * message instead of throwing, using a per-thread error scope.
 */
package ly.img.engine.internal.android.codec

import android.util.Log

import dalvik.annotation.optimization.FastNative

import java.nio.ByteBuffer
import java.util.HashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

import kotlin.concurrent.read
import kotlin.concurrent.write

import ly.img.engine.internal.android.JniError

internal object CodecService {

    /**
     * Fair mode serves waiting threads in arrival order, so a create or destroy is not starved by
     * a stream of update calls.
     */
    private val lock = ReentrantReadWriteLock(true)

    /**
     * Next handle to give out; it changes only inside add, which is called while the write lock is
     * held.
     */
    private var currentHandle: Int = 0
    private val videoDecoders = hashMapOf<Int, CodecServiceVideoDecoder>()
    private val audioDecoders = hashMapOf<Int, CodecServiceAudioDecoder>()

    @JvmStatic
    fun createVideoDecoder(ndkInstanceHandle: Long, avContainer: Long, textureHandle: Int): Int = lock.write {
        add(videoDecoders) {
            CodecServiceVideoDecoder(
                ndkInstanceHandle,
                it,
                VideoExtractor(avContainer),
                textureHandle
            )
        }
    }

    @JvmStatic
    fun createAudioDecoder(ndkInstanceHandle: Long, avContainer: Long): Int = lock.write {
        add(audioDecoders) {
            CodecServiceAudioDecoder(
                ndkCodecServiceHandle = ndkInstanceHandle,
                codecHandle = it,
                AudioExtractor(avContainer)
            )
        }
    }

    @JvmStatic
    @Throws(NativeVideoDecoder.InvalidVideoSource::class)
    fun destroyVideoDecoder(decoderHandle: Int): Unit = lock.write {
        // A missing handle is only logged, so destroying the same handle twice does nothing beyond
        // a log line.
        videoDecoders.remove(decoderHandle)?.release()
            ?: logCritical("Decoder $decoderHandle not found while destroyVideoDecoder.")
    }

    @JvmStatic
    fun destroyAudioDecoder(decoderHandle: Int): Unit = lock.write {
        audioDecoders.remove(decoderHandle)?.release()
            ?: logCritical("Decoder $decoderHandle not found while destroyVideoDecoder.")
    }

    @JvmStatic
    fun updateVideo(decoderHandle: Int, frame: Int): String? {
        // Each thread reuses its own error scope; clearing it first keeps a message from an
        // earlier call on this thread from being returned again.
        val errorScope = JniError.lingeringErrors.getOrPut(Thread.currentThread()) { JniError.LingeringError() }
        errorScope.clear()
        try {
            lock.read {
                val decoder = videoDecoders[decoderHandle]
                    ?: throw with(errorScope) {
                        EngineError("VideoDecoder $decoderHandle not found while updateVideo.")
                    }
                decoder.updateVideo(frame)
            }
        } catch (e: JniError.EngineError) {
        } catch (e: Exception) {
            // An EngineError from the lookup above is swallowed, and any other exception is passed
            // to uncatchedError; the result is the scope's message, logged when present, or null
            // if nothing was recorded.
            errorScope.uncatchedError(e)
        }
        return errorScope.lingeringError?.also { Log.e("VideoDecoder", it) }
    }

    @JvmStatic
    fun updateAudioPosition(decoderHandle: Int, chunkIndex: Int): String? {
        val errorScope = JniError.lingeringErrors.getOrPut(Thread.currentThread()) { JniError.LingeringError() }
        errorScope.clear()
        try {
            lock.read {
                val decoder = audioDecoders[decoderHandle]
                    ?: throw with(errorScope) {
                        EngineError("AudioDecoder $decoderHandle not found while updateAudioPosition.")
                    }
                decoder.updateAudioPosition(chunkIndex)
            }
        } catch (e: JniError.EngineError) {
        } catch (e: Exception) {
            errorScope.uncatchedError(e)
        }
        return errorScope.lingeringError?.also { Log.e("AudioDecoder", it) }
    }

    @JvmStatic
    fun invalidateVideoTexture(decoderHandle: Int, textureId: Int): Unit = lock.read {
        // Only a lookup is needed here, so the read lock is enough; a missing handle is logged
        // rather than thrown.
        videoDecoders[decoderHandle]?.rebound(textureId)
            ?: logCritical("Decoder $decoderHandle not found while invalidateVideoTexture.")
    }

    @JvmStatic
    @FastNative
    external fun audioBufferNeedChunk(ndkCodecServiceHandle: Long, decoderHandle: Int): Int

    @JvmStatic
    @FastNative
    external fun onVideoFrameAvailable(ndkCodecServiceHandle: Long, decoderHandle: Int, frame: Int)

    @JvmStatic
    @FastNative
    external fun onAudioChunkAvailable(
        ndkCodecServiceHandle: Long,
        decoderHandle: Int,
        chunkIndex: Int,
        inputBuffer: ByteBuffer,
        inputBufferSize: Int,
        channelCount: Int,
    ): Boolean

    @JvmStatic
    @FastNative
    external fun onEncodedFrameAvailable(
        ndkCodecServiceHandle: Long,
        encoderHandle: Int,
        outputBuffer: ByteBuffer?,
        outputBufferSize: Int,
    ): Boolean

    private fun logCritical(message: String) = Log.e("CodecService", message)

    /**
     * Post-increment returns the old value, so the first decoder gets handle 0 and the counter
     * becomes 1; the block receives that handle so the decoder is built knowing its own number
     * before it is stored.
     */
    private fun <T> add(hashMap: HashMap<Int, T>, block: (Int) -> T) = currentHandle++.also {
        hashMap[it] = block(it)
    }

    const val TAG = "CodecService"
}

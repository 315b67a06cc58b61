/*
 * Decodes audio on a background thread that starts the first time a new chunk position is
 * requested. The engine thread calls updateAudioPosition, which publishes the chunk under
 * timeRequestAwait's lock and wakes the worker. The worker decodes either that chunk or the one
 * the native buffer asks for, and passes each decoded chunk to native code. Native calls happen
 * under releaseLock and are skipped once released is set, so release stops them by taking that
 * lock, nulling the decoder and waking any wait.
 */
package ly.img.engine.internal.android.codec

import android.os.Looper
import android.util.Log

import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

import ly.img.engine.internal.android.TextureSurface

internal class CodecServiceAudioDecoder(
    ndkCodecServiceHandle: Long,
    codecHandle: Int,
    private var audioSource: AudioExtractor,
) {

    @Volatile
    private var decoder: NativeAudioDecoder? = null

    var decoderStarted: Boolean = false

    @Volatile
    var released = false

    @Volatile
    private var textureSurface: TextureSurface? = null
    /**
     * Construction throws unless the creating thread has a Looper.
     */
    private val ownersLooper: Looper =
        checkNotNull(Looper.myLooper()) { "CodecServiceAudioDecoder created outside of an Engines thread" }

    /**
     * A non-null message is also logged, and updateAudioPosition returns it to its caller.
     */
    internal var unresolvableError: String? = null
        set(value) {
            field = value
            if (value != null) {
                Log.e(TAG, value)
            }
        }

    private val decodeThread: Thread = Thread {
        Thread.currentThread().name = "AudioDecoder"
        Log.i("CodecService", "AudioDecoderThread created")

        // The decoder is built on this thread, and only if release has not happened yet; the field
        // is then read back because it may still be null.
        val decoder = decoder ?: run {
            releaseLock.withLock {
                if (!released) setSourceAndInitDecoder(audioSource)
            }
            this.decoder
        }

        Log.i("CodecService", "AudioDecoder created")

        if (decoder != null) {
            var retries = MAX_DECODER_RETRIES
            var lastRequestedChunk = -1

            while (true) {
                val currentDecoder = this.decoder ?: break

                val requestedChunk = timeRequestAwait.lock.withLock {
                    this.requestedChunk
                }

                // A new request wins: with lastRequestedChunk -1 and requestedChunk 5, chunk 5 is
                // decoded. On the next pass the request is unchanged, so the native buffer is
                // asked which chunk it needs, and -1 means nothing is decoded.
                val chunkToDecode = if (lastRequestedChunk != requestedChunk) {
                    lastRequestedChunk = requestedChunk
                    lastRequestedChunk
                } else {
                    releaseLock.withLock {
                        if (!released) CodecService.audioBufferNeedChunk(ndkCodecServiceHandle, codecHandle) else -1
                    }
                }

                var bufferNeedData = false
                // Nothing is decoded when the chunk is -1 or matches the decoder's last pulled
                // chunk; after release the callback reports true without calling native code.
                val hasDecoded = chunkToDecode > -1 && currentDecoder.lastPulledChunk != chunkToDecode &&
                    currentDecoder.decodeNextChunk(chunkToDecode) { info, chunkIndex, rawData ->
                        releaseLock.withLock {
                            bufferNeedData = if (!released) {
                                CodecService.onAudioChunkAvailable(
                                    ndkCodecServiceHandle,
                                    codecHandle,
                                    chunkIndex,
                                    rawData,
                                    info.size,
                                    currentDecoder.channelCount
                                )
                            } else {
                                true
                            }
                        }
                    }

                // Only a failed pass on a decoder that has not reached DECODING_SUPPORTED uses up
                // a retry; once they run out, the thread waits for release to signal and then
                // records the error.
                if (!hasDecoded && currentDecoder.supportStatus != DecoderSupportStatus.DECODING_SUPPORTED) {
                    if (retries-- <= 0) {
                        // Out of retries: wait until the decoder gets released.
                        timeRequestAwait.lock.withLock {
                            if (this.decoder != null) timeRequestAwait.condition.await()
                        }
                        unresolvableError =
                            "AudioDecoder crashed multiple times. We give up with status ${currentDecoder.supportStatus}."
                    }
                } else {
                    retries = MAX_DECODER_RETRIES
                }

                if (hasDecoded && bufferNeedData) {
                    continue
                }
                // The worker sleeps only if no newer chunk was requested and the decoder still
                // exists; checking under the same lock that updateAudioPosition uses means a
                // signal cannot slip in between the check and the await.
                timeRequestAwait.lock.withLock {
                    if (lastRequestedChunk == this.requestedChunk && this.decoder != null) {
                        timeRequestAwait.condition.await()
                    }
                }
            }
        }
        Log.i("CodecService", "audioDecoder released")
        decoder?.release()
        release()
    }

    fun release() {
        val decoder = decoder
        // The decoder is captured before it is nulled so it can be released outside the locks; the
        // signal wakes the worker, which then finds no decoder and leaves its loop.
        releaseLock.withLock {
            this.decoder = null
            released = true
            timeRequestAwait.lock.withLock {
                timeRequestAwait.condition.signalAll()
            }
        }
        decoder?.let {
            it.release()
        }
        audioSource.release()
    }

    private fun setRequestedChunk(chunk: Int) {
        requestedChunk = chunk
    }

    fun setSourceAndInitDecoder(audioSource: AudioExtractor) {
        this.audioSource = audioSource
        decoder?.let {
            it.extractor = audioSource
        }

        decoder = decoder ?: NativeAudioDecoder(audioSource)
    }

    /**
     * This field and releaseLock are set up after decodeThread is built; that works because the
     * thread is only started later, in updateAudioPosition.
     */
    var timeRequestAwait = AtomicSleep()

    @Volatile
    private var requestedChunk: Int = -1

    var releaseLock = ReentrantLock(true)

    fun updateAudioPosition(chunk: Int): String? = run {
        // The unlocked comparison skips the lock when the chunk is unchanged; the check is
        // repeated under the lock before publishing and signalling.
        if (requestedChunk != chunk) {
            if (!decoderStarted) {
                decoderStarted = true
                decodeThread.start()
            }

            timeRequestAwait.lock.withLock {
                if (requestedChunk != chunk) {
                    setRequestedChunk(butMin(chunk, 0))
                    timeRequestAwait.condition.signalAll()
                }
            }
        }
        unresolvableError
    }

    companion object {
        private const val MAX_DECODER_RETRIES = 10
        const val TAG = "CodecService-AudioDecoder"
    }
}

/*
 * Decodes frames of a video into a texture surface on a dedicated thread, driven by frame requests
 * from the thread that creates the object, which must own a Looper. updateVideo records the
 * clamped target frame and wakes the decode thread. That thread makes sure a valid surface exists,
 * seeks when needed, and feeds MediaCodec until an output frame in range is rendered, then sleeps
 * until the request changes. Rendered frames are reported through a Handler on the owner's looper,
 * which latches the texture image and passes the frame index to CodecService. The lock and
 * condition of frameRequestAwait guard the requested frame, the decoder reference and the released
 * flag, and every wait rechecks that the decoder is still set, so release, which clears it and
 * signals, ends the thread.
 */
package ly.img.engine.internal.android.codec

import android.annotation.SuppressLint
import android.media.MediaCodec
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import kotlin.concurrent.withLock
import ly.img.engine.internal.android.TextureSurface

/**
 * Each instance holds one decoder, one texture surface and one decode thread; the thread starts on
 * the first updateVideo call and ends after release.
 */
internal class CodecServiceVideoDecoder(
  ndkCodecServiceHandle: Long,
  codecHandle: Int,
  private var videoSource: VideoExtractor,
  backendTextureHandle: Int,
) {

  /**
   * Set by the decode thread or by surface creation; each non-null value is logged, and
   * updateVideo hands the current value back to its caller.
   */
  internal var unresolvableError: String? = null
    set(value) {
      field = value
      if (value != null) {
        Log.e(TAG, value)
      }
    }

  /**
   * Captured at construction, so both handlers deliver their work to the creating thread;
   * constructing on a thread without a Looper throws.
   */
  private val ownersLooper =
      Looper.myLooper()
          ?: throw IllegalStateException("CodecServiceAudioDecoder created outside of an Engines thread")

  /**
   * Its lock is held whenever requestedFrame, decoder or released are read or changed across
   * threads, and each change the decode thread may be waiting on is followed by signalAll.
   */
  var frameRequestAwait = AtomicSleep()
  /**
   * Stays -1 until the first updateVideo; endTimeCheck treats a negative request as having no
   * lower bound.
   */
  @Volatile
  private var requestedFrame = -1

  /**
   * Runs on the owner thread; msg.what carries the decoded frame index, so a message with what 42
   * latches the texture and reports frame 42, unless release has already run.
   */
  private val frameAvailableNDKCallback = @SuppressLint("HandlerLeak")
  object : Handler(ownersLooper) {
    override fun handleMessage(msg: Message) {
      super.handleMessage(msg)
      val what = msg.what

      textureSurface?.updateTexImage()?.let { Log.e("CodecService", it) }
      if (!released) {
        CodecService.onVideoFrameAvailable(ndkCodecServiceHandle, codecHandle, what)
      }
    }
  }

  /**
   * Cleared under the lock by release; the decode loop stops once it reads null.
   */
  @Volatile
  private var decoder: NativeVideoDecoder? = null

  var decoderStarted = false
  var backendTextureHandle = backendTextureHandle

  var released = false
  @Volatile
  private var textureSurface: TextureSurface? = null

  /**
   * The surface is created up front, so checkForSurface usually finds a valid one when decoding
   * begins.
   */
  init {
    createTextureSurface(this.backendTextureHandle)
  }

  /**
   * An existing decoder is kept and only pointed at the new extractor; a new decoder is built only
   * when none exists yet.
   */
  fun setSourceAndInitDecoder(videoSource: VideoExtractor) {
    this.videoSource = videoSource
    decoder?.extractor = videoSource
    decoder = decoder ?: NativeVideoDecoder(videoSource)
  }

  /**
   * The decoder is detached under the lock so the decode loop and its waits see null; resources
   * are then released outside the lock, and the final signalAll wakes any wait the decode thread
   * is still blocked in.
   */
  fun release() {
    val decoder = frameRequestAwait.lock.withLock { released = true; decoder.also { this.decoder = null } }
    decoder?.release()
    videoSource.release()
    textureSurface?.release()
    frameRequestAwait.lock.withLock { frameRequestAwait.condition.signalAll() }
  }

  /**
   * Runs on the owner thread, including when checkForSurface asks for a new surface through
   * recreateTextureSurface.
   */
  fun rebound(backendTextureHandle: Int) {
    Log.i(
        TAG,
        "invalidateVideoTexture: Rebound texture with handle $backendTextureHandle on video ${videoSource.nativeHandle}")
    this.backendTextureHandle = backendTextureHandle
    createTextureSurface(backendTextureHandle)
    frameRequestAwait.lock.withLock {
      // -1 makes the next pass seek and decode the requested frame again, so the new texture
      // receives an image.
      decoder?.lastPulledFrame = -1

      frameRequestAwait.condition.signalAll()
    }
  }

  /**
   * Called from the owner thread; returns the stored error, or null while decoding can go on.
   */
  fun updateVideo(frame: Int): String? {
    if (!decoderStarted) {
      decoderStarted = true
      decodeThread.start()
    }

    frameRequestAwait.lock.withLock {
      // Only a changed request wakes the decode thread. The value is clamped to the frame range,
      // e.g. frame 150 of a 100-frame video becomes 99.
      if (requestedFrame != frame) {
        this.requestedFrame = frame.coerceIn(0, videoSource.totalNumberOfFrames - 1)
        frameRequestAwait.condition.signalAll()
      }
    }
    return unresolvableError
  }

  /**
   * Each pass reads the current request, ensures a surface, decodes toward the request, then waits
   * until the request, the surface or the decoder changes.
   */
  private val decodeThread =
      Thread {
        Thread.currentThread().name = "VideoDecoder"
        Log.i("CodecService", "videoDecoderThread created")
        var createdDecoder = decoder
        if (createdDecoder == null) {
          // Built under the lock and only if release has not run, so a released object never gets
          // a new decoder.
          frameRequestAwait.lock.withLock { if (!released) setSourceAndInitDecoder(videoSource) }
          createdDecoder = decoder
        }
        Log.i("CodecService", "videoDecoder created")

        if (createdDecoder != null) {
          var surfaceRetries = MAX_DECODER_RETRIES
          while (true) {
            // Re-read on every pass; null means release ran and the loop ends.
            val videoDecoder = decoder ?: break
            val requestedFrameThread = frameRequestAwait.lock.withLock { requestedFrame }

            // May block while the owner thread rebuilds the surface.
            val surfaceAvailable = checkForSurface(videoDecoder)

            val frameDecoded =
                surfaceAvailable &&
                    try {
                      // Seeks when nothing was pulled yet, the request lies behind the last pulled
                      // frame, the nearest sync chunk lies past the next frame to queue, or input
                      // ran out. Example: last pushed 10, request 70, nearest sync chunk 60; since
                      // 11 < 60, seeking skips decoding frames 11 to 59.
                      if (videoDecoder.lastPulledFrame == -1 ||
                          videoDecoder.lastPulledFrame > requestedFrameThread ||
                          videoDecoder.lastPushedFrame + 1 <
                              videoDecoder.extractor.findNearestSyncChunkIndex(
                                  requestedFrameThread) ||
                          !videoDecoder.inputAvailable) {
                        videoDecoder.seekToFrame(requestedFrameThread)
                      }
                      // No decoding is needed when the last pulled frame already reaches the
                      // request.
                      if (videoDecoder.lastPulledFrame >= requestedFrameThread) {
                        true
                      } else {
                        run decode@{
                          // Each pass calls queueInput and dequeueOutputBuffer at most once;
                          // return@withLock moves on to the next pass, while return@decode ends
                          // decoding with its value.
                          while (!videoDecoder.isReleased &&
                              (videoDecoder.inputAvailable || videoDecoder.outputAvailable)) {
                            // Holding releaseLock keeps the decoder from being released mid-pass,
                            // and the flag is checked again once the lock is held.
                            videoDecoder.releaseLock.withLock {
                              if (videoDecoder.isReleased) return@withLock
                              try {
                                val videoDecImps = videoDecoder.mediaDecoder ?: return@decode false

                                // 3: queueing the input timed out, 0: no input was queued
                                val inputBufferStatus =
                                    if (videoDecoder.inputAvailable) videoDecoder.queueInput(videoDecImps) else 0

                                // After 100 timeouts in a row the codec is rebuilt. Every restart
                                // counts toward decoderRetries. After more than
                                // MAX_DECODER_RETRIES restarts, initDecoder(true) runs and the
                                // count starts over, unless the decoder in use is already the
                                // by-type fallback, when decoding gives up.
                                if (inputBufferStatus == 3) {
                                  // Post-increment: the restart happens when the counter already
                                  // reads 100.
                                  if (videoDecoder.timeOutRetries++ >= 100) {
                                    Log.w(
                                        "CodecService",
                                        "Video decoding stuck at ${videoDecoder.extractor.sampleFrame}, this is an device vendor issue. We try to restart the decoder.")
                                    if (videoDecoder.decoderRetries++ > MAX_DECODER_RETRIES) {
                                      if (videoDecoder.currentDecoderTry == NativeVideoDecoder.MIME_TYPE_DECODER) {
                                        Log.w(
                                            "CodecService",
                                            "Video decoding stuck at ${videoDecoder.extractor.sampleFrame}, this is an device vendor issue. We give up.")
                                        videoDecoder.timeOutRetries = 0
                                        return@decode false
                                      } else {
                                        videoDecoder.decoderRetries = 0
                                        videoDecoder.initDecoder(true)
                                      }
                                    } else {
                                      videoDecoder.initDecoder(false)
                                    }
                                    Log.w(
                                        "CodecService",
                                        "Old Video decoder stucked the new decoder is ${videoDecoder.mediaDecoder?.name}.")
                                    // The rebuilt codec starts over from a seek to the current
                                    // request.
                                    videoDecoder.seekToFrame(requestedFrameThread)
                                    videoDecoder.timeOutRetries = 0
                                    return@withLock
                                  }
                                } else {
                                  videoDecoder.timeOutRetries = 0
                                }
                                // Status 0 means no input was queued, so later passes only drain
                                // output; any queued input means output may follow.
                                videoDecoder.inputAvailable = inputBufferStatus != 0

                                if (videoDecoder.inputAvailable) {
                                  videoDecoder.outputAvailable = true
                                }

                                // With neither input nor pending output, the requested frame
                                // cannot arrive.
                                if (!videoDecoder.outputAvailable) return@decode false
                                val endFrame =
                                    requestedFrameThread.butMax(
                                        videoDecoder.extractor.totalNumberOfFrames - 1)

                                // Timeout 0 polls without blocking; negative ids are MediaCodec
                                // info codes, handled in the else branch.
                                var outBufferId =
                                    videoDecImps.dequeueOutputBuffer(
                                        videoDecoder.bufferInfo,
                                        0,
                                    )
                                var presentedFrame = false
                                if (outBufferId >= 0) {
                                  // Every output timestamp must map to a chunk. Otherwise the
                                  // buffer is released unrendered and the NullPointerException
                                  // reaches the outer catch, so the iteration reports no frame.
                                  val videoSourceSampleFrame =
                                      videoDecoder.extractor.timesToChunk.get(
                                          videoDecoder.bufferInfo.presentationTimeUs)
                                          ?: run {
                                            videoDecImps.releaseOutputBuffer(outBufferId, false)
                                            throw NullPointerException()
                                          }

                                  // A frame is rendered only if it is non-empty and lies between
                                  // the request and endFrame. Example: for request 42, decoded
                                  // frames 40 and 41 are released unrendered, and frame 42 is
                                  // rendered and posted.
                                  val endTimeCheck =
                                      requestedFrameThread.takeIf { it >= 0 }?.let {
                                        videoSourceSampleFrame >= it
                                      } ?: true
                                  val endFrameCheck =
                                      endFrame.takeIf { it > 0 }?.let { videoSourceSampleFrame <= it }
                                          ?: true

                                  val isRenderFrame =
                                      videoDecoder.bufferInfo.size != 0 && endTimeCheck && endFrameCheck

                                  // Infix and binds tighter than !=, so this tests the
                                  // partial-frame flag; such buffers are still released with
                                  // isRenderFrame but are not reported.
                                  val frameUpdated =
                                      videoDecoder.bufferInfo.flags and
                                          MediaCodec.BUFFER_FLAG_PARTIAL_FRAME != 0

                                  // Recorded for every dequeued frame, rendered or not, so the
                                  // seek test and the final wait see decoding progress.
                                  videoDecoder.lastPulledFrame = videoSourceSampleFrame
                                  videoDecImps.releaseOutputBuffer(outBufferId, isRenderFrame)
                                  // Once any output arrives, later failed passes reset
                                  // surfaceRetries instead of counting toward giving up.
                                  videoDecoder.supportStatus = DecoderSupportStatus.DECODING_SUPPORTED
                                  if (isRenderFrame && !frameUpdated) {
                                    videoDecoder.bufferInfo
                                    frameAvailableNDKCallback.sendEmptyMessage(
                                        videoSourceSampleFrame,
                                    )
                                    presentedFrame = true
                                  }

                                  videoDecoder.lastPresentationTimeInUs =
                                      videoDecoder.bufferInfo.presentationTimeUs
                                  // Output stops at end of stream or once a frame past endFrame is
                                  // seen.
                                  videoDecoder.outputAvailable =
                                      ((videoDecoder.bufferInfo.flags and
                                          MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) && endFrameCheck
                                } else {
                                  if (outBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                    videoDecoder.currentFormat = videoDecImps.outputFormat
                                  }
                                  // Info codes such as a format change, or no output yet, keep the
                                  // passes going.
                                  videoDecoder.outputAvailable = true
                                }
                                // Without a presented frame, another pass runs; after presenting,
                                // decoding reports success only if more output may follow.
                                if (!presentedFrame && videoDecoder.outputAvailable) {
                                  return@withLock
                                }
                                return@decode videoDecoder.outputAvailable
                              } catch (e: IllegalStateException) {
                                e.printStackTrace()
                                // The codec failed, so it is recreated and the request starts over
                                videoDecoder.initDecoder()
                                videoDecoder.inputAvailable = false
                                videoDecoder.outputAvailable = false
                              }
                            }
                          }
                          // Reached when the decoder was released or input and output both ran
                          // out.
                          false
                        }
                      }
                    } catch (e: Exception) {
                      // This also catches the NullPointerException thrown for unmapped timestamps.
                      false
                    }

            // surfaceRetries counts passes without a frame while the decoder has never produced
            // output; it starts at 10, and the give-up branch runs from the eleventh such pass in
            // a row.
            if (frameDecoded) {
              surfaceRetries = MAX_DECODER_RETRIES
            } else if (videoDecoder.supportStatus == DecoderSupportStatus.DECODING_SUPPORTED) {
              surfaceRetries = MAX_DECODER_RETRIES
            } else if (surfaceRetries-- <= 0) {
              // The owner still gets a callback for the request, then this thread waits for a new
              // request, rebound or release before recording the error.
              frameAvailableNDKCallback.sendEmptyMessage(requestedFrameThread)
              frameRequestAwait.lock.withLock {
                if (decoder != null) {
                  frameRequestAwait.condition.await()
                }
              }
              unresolvableError =
                  if (!surfaceAvailable) {
                    "Surface ${textureSurface?.textureId} is invalid and recreation does not work, we give up."
                  } else {
                    "VideoDecoder crashed multiple times. We give up with status ${videoDecoder.supportStatus}."
                  }
            }

            // requestedFrame is read again under the lock, so a request that changed during
            // decoding skips the wait; a signal from updateVideo, rebound or release ends it.
            frameRequestAwait.lock.withLock {
              if (videoDecoder.lastPulledFrame == requestedFrame && decoder != null) {
                frameRequestAwait.condition.await()
              }
            }
          }
        }

        Log.i("CodecService", "videoDecoder released")
        // Runs when the loop ends, whether through release or because no decoder could be created.
        release()
      }

  /**
   * A surface already bound to the same handle and still valid is kept; otherwise the old one is
   * released, with failures only logged, and a new one is built from the video's size.
   */
  private fun createTextureSurface(backendTextureHandle: Int) {
    val textureSurface = textureSurface
    if (textureSurface != null &&
        textureSurface.textureId == backendTextureHandle &&
        !textureSurface.isInvalid) {
      return
    }
    textureSurface?.let {
      try {
        textureSurface.release()
      } catch (e: Exception) {
        Log.e(TAG, "Failed to release old texture surface", e)
      }
    }
    try {
      this.textureSurface =
          TextureSurface(
              backendTextureHandle,
              videoSource.internalWidth.butMin(16),
              videoSource.internalHeight.butMin(16))
    } catch (e: Exception) {
      Log.e(TAG, "Failed to create texture surface", e)
      // The caller sees this error through updateVideo.
      unresolvableError = "Failed to create texture surface"
    }
  }

  /**
   * Lets the decode thread have the surface rebuilt on the owner thread, where rebound runs with
   * the current texture handle.
   */
  @SuppressLint("HandlerLeak")
  private val recreateTextureSurface =
      object : Handler(ownersLooper) {
        override fun handleMessage(msg: Message) {
          super.handleMessage(msg)
          rebound(backendTextureHandle)
        }
      }

  /**
   * The surface is rebuilt on the owner thread, and this thread waits until the surface object
   * changes or the decoder is released. It tries at most MAX_DECODER_RETRIES times.
   */
  private tailrec fun checkForSurface(
      videoDecoder: NativeVideoDecoder,
      retries: Int = MAX_DECODER_RETRIES
  ): Boolean {
    if (retries <= 0) return false
    val surface = textureSurface?.surface
    return if (surface == null || !surface.isValid) {
      recreateTextureSurface.sendEmptyMessage(0)
      frameRequestAwait.lock.withLock {
        // Compares against the surface captured before posting: a replacement made by rebound,
        // which signals, ends the wait, and release ends it by clearing decoder.
        while (surface == textureSurface?.surface && decoder != null) {
          frameRequestAwait.condition.await()
        }
      }
      checkForSurface(videoDecoder, retries - 1)
    } else {
      // The decoder renders into the surface that was just checked.
      videoDecoder.surface = surface
      true
    }
  }

  companion object {
    const val TAG = "CodecService-VideoDecoder"
    /**
     * Bounds surface checks per pass, passes without output before giving up, and codec restarts
     * before the by-type fallback.
     */
    private const val MAX_DECODER_RETRIES = 10
  }
}

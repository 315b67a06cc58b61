/*
 * Mirrors the engine's playback of the current page into Compose state. play starts the engine and
 * a coroutine that reads the playhead about every 16 ms through update. pause cancels that
 * coroutine and stops the engine. update pauses once the engine reports it is no longer playing.
 * play and update return early when there is no current page.
 */
package ly.img.editor.base.timeline.state

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ly.img.engine.DesignBlock
import ly.img.engine.Engine
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit

/**
 * The playback of the current page: whether it [isPlaying] and where its playhead is.
 */
@Stable
class PlayerState(
    private val engine: Engine,
    private val scope: CoroutineScope,
) {
    var isPlaying by mutableStateOf(false)
        private set

    var playheadPosition by mutableStateOf(Duration.ZERO)
        private set

    /**
     * The playback time of the page; setting it moves the playhead.
     */
    var playbackTime: Duration
        get() = playheadPosition
        set(value) {
            // The engine is set first and local state second. With no page, only the local
            // position changes.
            page?.let { engine.block.setPlaybackTime(it, value.toDouble(DurationUnit.SECONDS)) }
            playheadPosition = value
        }

    private var job: Job? = null

    private val page: DesignBlock?
        get() = engine.scene.getCurrentPage()

    fun play() {
        val page = page ?: return
        engine.block.setPlaying(page, true)
        isPlaying = true
        // Cancels any earlier polling loop, so repeated play calls never run two loops.
        job?.cancel()
        job = scope.launch {
            while (isActive && isPlaying) {
                delay(FRAME_MILLIS)
                update()
            }
        }
    }

    fun pause() {
        job?.cancel()
        job = null
        page?.let { engine.block.setPlaying(it, false) }
        isPlaying = false
    }

    fun togglePlayback() = if (isPlaying) pause() else play()

    /**
     * Reads the playhead from the engine; playback stops at the end of the page.
     */
    fun update() {
        val page = page ?: return
        playheadPosition = engine.block.getPlaybackTime(page).seconds
        // When the engine stops at the end of the page, this pause ends the loop and resets
        // isPlaying, so the button shows play again.
        if (isPlaying && !engine.block.isPlaying(page)) pause()
    }

    private companion object {
        const val FRAME_MILLIS = 16L
    }
}

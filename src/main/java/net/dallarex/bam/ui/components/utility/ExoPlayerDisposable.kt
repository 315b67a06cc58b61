/*
 * Releases the wrapped ExoPlayer when Compose disposes the effect that returned this result.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerDisposable(private val exoPlayer: ExoPlayer) :
    DisposableEffectResult {
    override fun dispose() {
        exoPlayer.release()
    }
}

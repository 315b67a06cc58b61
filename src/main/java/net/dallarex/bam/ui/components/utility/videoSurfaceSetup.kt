/*
 * Sends the ExoPlayer's video to the new surface and clears it once that surface is destroyed, so
 * no dead surface is kept.
 */
package net.dallarex.bam.ui.components.utility

import android.view.Surface

import androidx.compose.foundation.SurfaceCoroutineScope
import androidx.media3.exoplayer.ExoPlayer

internal suspend fun SurfaceCoroutineScope.videoSurfaceSetup(
	surface: Surface,
	exoPlayer: ExoPlayer,
	width: Int,
	height: Int
) {
	exoPlayer.setVideoSurface(surface)
	surface.onDestroyed {
		exoPlayer.setVideoSurface(null)
	}
}

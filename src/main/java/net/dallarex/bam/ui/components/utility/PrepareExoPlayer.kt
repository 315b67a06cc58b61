/*
 * Logs the item at index, loads its full URI into the player and then prepares it.
 */
package net.dallarex.bam.ui.components.utility

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.utility.LogUtils

/**
 * Throws if index is outside items or the item's full is null; the media item is set before
 * prepare so prepare loads it.
 */
internal fun prepareExoPlayer(items: List<ContentData>, index: Int, player: ExoPlayer) {
    LogUtils.debug("exoapply", items[index].toString())
    player.setMediaItem(MediaItem.fromUri(items[index].full!!))
    player.prepare()
}

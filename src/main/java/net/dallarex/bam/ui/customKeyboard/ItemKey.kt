/*
 * Maps a list index to a key by passing the index and that album to the supplied function.
 */
package net.dallarex.bam.ui.customKeyboard

import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData

class ItemKey(private val key: (index: Int, AlbumsData) -> Any, private val items: List<AlbumsData>) : (Int) -> Any{
    override fun invoke(index: Int): Any {
        return key(index,items[index])
    }
}

package net.dallarex.bam.ui.customKeyboard

import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData

class ItemContentType( private val items: List<AlbumsData>) : (Int) -> Any? {
    // Every album row shares the same (default) content type
    override fun invoke(index: Int): Any? {
        // The lookup only checks the index, throwing when it is out of range.
        items[index]
        return null
    }
}

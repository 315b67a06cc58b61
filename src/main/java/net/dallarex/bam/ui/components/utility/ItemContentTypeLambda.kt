package net.dallarex.bam.ui.components.utility

// Maps a list position to the content type of the item at that position.
class ItemContentTypeLambda(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(position: Int): Any? {
        // Position must be within items; a null content type is returned as is.
        val item = items[position]
        return contentType(item)
    }
}

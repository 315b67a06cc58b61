package net.dallarex.bam.ui.components.utility

// Maps a list position to the key of the item at that position.
class ItemKeyLambda(
    private val key: (item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(position: Int): Any {
        // Position must be within items, or the list lookup throws.
        val item = items[position]
        return key(item)
    }
}

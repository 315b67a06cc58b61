package net.dallarex.bam.ui

/**
 * Every valid index gets a null content type.
 */
class ImportMediaViewItemsContentType(private val items:List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Looked up for the bounds check only; items carry no content type
        items[index]
        return null
    }
}

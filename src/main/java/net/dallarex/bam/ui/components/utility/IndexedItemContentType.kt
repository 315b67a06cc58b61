/*
 * Index-to-content-type function over an item list that always returns null.
 */
package net.dallarex.bam.ui.components.utility

class IndexedItemContentType(private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}

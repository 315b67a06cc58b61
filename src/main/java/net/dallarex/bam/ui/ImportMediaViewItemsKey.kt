/*
 * Supplies each grid item's key by passing its index and item to key.
 */
package net.dallarex.bam.ui

class ImportMediaViewItemsKey<T>(private val key: (Int,T) -> Any, val items:List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}

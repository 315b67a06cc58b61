/*
 * Maps every index of items to null, and an out-of-range index throws from the list lookup.
 */
package net.dallarex.bam.ui.customKeyboard

private class IndexedItemNull(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        @Suppress("UNUSED_EXPRESSION")
        items[index]
        return null
    }
}

/*
 * Turns a per-item key function into a lookup by list index; an out-of-range index throws.
 */
package net.dallarex.bam.ui

class ItemKeyGetter(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}

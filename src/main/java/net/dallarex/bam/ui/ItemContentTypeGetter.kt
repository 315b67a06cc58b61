/*
 * Turns a per-item content-type function into a lookup by position in a fixed list.
 */
package net.dallarex.bam.ui

class ItemContentTypeGetter(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}

package net.dallarex.bam.ui.customKeyboard

/** Adapt [key] which is an (index, item) -> Any to an (index) -> Any for LazyColumn/Row. **/
internal class IndexedItemKey(
    private val key: ((index: Int, item: Any?) -> Any),
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * items[index] throws when the index is outside items.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}

/*
 * Maps a list index to the key that key gives for that item.
 */
package ly.img.editor.version.details

internal class ItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : Function1<Int, Any> {
    override fun invoke(i: Int): Any = key(items[i])
}

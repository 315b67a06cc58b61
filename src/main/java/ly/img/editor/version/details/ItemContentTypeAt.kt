/*
 * Maps a list index to the content type of the item there; an out-of-range index throws.
 */
package ly.img.editor.version.details

internal class ItemContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : Function1<Int, Any?> {
    override fun invoke(i: Int) = contentType(items[i])
}

/*
 * Returns null for any argument; used as the content-type selector, it gives every release one
 * type.
 */
package ly.img.editor.version.details

internal object NullItemKey : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = null
}

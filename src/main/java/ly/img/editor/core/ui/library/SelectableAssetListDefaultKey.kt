/*
 * A key function that ignores its item and always returns null.
 */
package ly.img.editor.core.ui.library

internal object SelectableAssetListDefaultKey : (Any) -> Nothing? {
	override fun invoke(item: Any): Nothing? = null
}

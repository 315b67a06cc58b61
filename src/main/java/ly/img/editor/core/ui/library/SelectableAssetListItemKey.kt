/*
 * Supplies a lazy list key for each index by applying key to the asset at that index in items.
 */
package ly.img.editor.core.ui.library

import ly.img.editor.core.ui.library.state.WrappedAsset

internal class SelectableAssetListItemKey(
	private val key: (WrappedAsset) -> Any,
	private val items: List<WrappedAsset>,
) : (Int) -> Any? {
	override fun invoke(index: Int): Any? = key.invoke(items[index])
}

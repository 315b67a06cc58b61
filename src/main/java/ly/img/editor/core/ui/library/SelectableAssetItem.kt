/*
 * Renders a lazy-list entry made of an 80 dp gradient card with a label centered under it. The
 * selection string is only compared with null, so any non-null value shows the card as unselected.
 * Tapping the card reports null through onAssetSelected, and a long click on it does nothing.
 */
package ly.img.editor.core.ui.library

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ly.img.editor.core.R
import ly.img.editor.core.ui.GradientCard
import ly.img.editor.core.ui.library.components.asset.SelectableAssetWrapper
import ly.img.editor.core.ui.library.state.WrappedAsset

// List item that clears the current selection; shown as selected while nothing is selected.
internal class SelectableAssetItem(
    private val selection: String?,
    private val onAssetSelected: (WrappedAsset?) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * itemScope is never used, so the entry lays out the same in any lazy list.
     */
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The inner column wraps the card so that its 8 dp bottom padding keeps the card apart
            // from the label.
            Column(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(bottom = 8.dp),
            ) {
                // The wrapper gets a null asset because this entry stands for having no asset.
                SelectableAssetWrapper(
                    isSelected = selection == null,
                    asset = null,
                ) {
                    GradientCard(
                        modifier = Modifier.size(80.dp),
                        onClick = { onAssetSelected(null) },
                        onLongClick = {},
                        content = selectableAssetListNoneIcon,
                    )
                }
            }

            // The label is centered on its own, overriding the outer column's Start alignment.
            Text(
                text = stringResource(R.string.ly_img_editor_remove),
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )
        }
    }
}

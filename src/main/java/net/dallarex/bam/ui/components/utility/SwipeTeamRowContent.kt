/*
 * Draws one swipeable list row and, depending on which way the caller's swipe-to-dismiss state is
 * heading, either a delete confirmation or an edit dialog. The row shows an optional thumbnail or
 * icon, then a logo or the item name, then an optional arrow. Tapping it runs the handler built by
 * SelectItemAction from the shared selection state, the item and onClick. The caller owns
 * dismissState and coroutineScope, and the dialogs use both to delete through the view model or to
 * reset the swipe.
 */
package net.dallarex.bam.ui.components.utility

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.localModels.LazyListObject
import net.dallarex.bam.viewModels.MainViewModel

/**
 * showArrow is nullable, and only an exact true draws the arrow. The RowScope receiver means this
 * must be called from inside a Row.
 */
@Composable
fun RowScope.SwipeRowContent(
    listItemSelection: MutableState<String>,
    items: LazyListObject,
    onClick: () -> Unit,
    viewModel: MainViewModel,
    context: Context,
    rowPadding: PaddingValues,
    dismissState: SwipeToDismissBoxState,
    coroutineScope: CoroutineScope,
    showArrow: Boolean?
) {
    // The click handler is the lambda returned by SelectItemAction. remember rebuilds it only when
    // one of its five keys changes.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(45.dp)
            .background(MaterialTheme.colorScheme.surface)
            .clickable(onClick = remember(listItemSelection, items, onClick, viewModel, context) { SelectItemAction(listItemSelection, items, onClick) })
            .padding(rowPadding),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The left group takes weight 0.8 and the arrow takes 0.1. Together they share the width
        // left over between the two ends of the SpaceBetween row.
        Row(
            modifier = Modifier.weight(0.8f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A thumbnail wins over an icon, and an empty string counts as absent. An item with
            // both a thumbnail and an icon shows only the thumbnail.
            if (items.thumbnail.isNullOrEmpty().not()){
                Box(
                    modifier = Modifier.padding(4.dp), contentAlignment = Alignment.TopStart){

                    // aspectRatio(1f) with fillMaxHeight makes the image a square that follows the
                    // 45dp row height minus the row and box padding.
                    ImageHandler().ImagePainter(
                        url = items.thumbnail,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .aspectRatio(1f)
                            .fillMaxHeight()
                            .clip(RoundedCornerShape(4.dp)),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }


            }
            else if (items.icon != null) {
                // This branch runs only when there is no thumbnail. The !! on icon relies on the
                // null check in the else-if just above.
                Box(modifier = Modifier.padding(4.dp), contentAlignment = Alignment.TopStart) {
                    androidx.compose.material3.Icon(
                        painter = painterResource(id = items.icon!!),
                        contentDescription = null,
                        tint = colorResource(R.color.manila)
                    )
                }
            }
            // The 18dp gap is always drawn, even when neither a thumbnail nor an icon was shown.
            Spacer(modifier = Modifier.size(18.dp))

            // A logo replaces the name text entirely. It is parsed as a Uri and passed as uri
            // rather than as url.
            if (items.logo.isNullOrEmpty().not()) {
                ImageHandler().ImagePainter(
                    contentScale = ContentScale.Fit,
                    modifier = Modifier,
                    uri = Uri.parse(items.logo)
                )

            } else {
                // A null name draws nothing here. disabled == true greys the text, while null or
                // false keeps the normal colour. Long names are cut to two lines with an ellipsis.
                items.name?.let { text ->
                    Text(
                        text = text,
                        modifier = Modifier.weight(0.2f),
                        color = if (items.disabled == true) Color.LightGray else MaterialTheme.colorScheme.onBackground,
                        fontSize = dpToSp(18.dp),
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
            }
        }
        // The arrow is fixed at 20dp and weighted 0.1 inside the outer row.
        if (showArrow == true){
            Icon(
                painter = painterResource(id = R.drawable.angle_right),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .weight(0.1f),
                tint = MaterialTheme.colorScheme.outline
            )
        }
    }

    // This checks targetValue, so the dialog follows the value the swipe is heading to. Dismissing
    // the dialog launches teamDismissReset in coroutineScope to move the swipe state back.
    if (dismissState.targetValue == SwipeToDismissBoxValue.EndToStart) {
        AlertDialog(
            onDismissRequest = remember(coroutineScope, dismissState) { { coroutineScope.launch { teamDismissReset(dismissState) } } },
            confirmButton = { DeleteButton(items , viewModel, coroutineScope, dismissState)()},
            dismissButton = { ResetDismissButton(coroutineScope, dismissState)},
            title = { Text(text = "Delete") },
            text = { Text(text = "Are you sure you want to delete this item?") }
        )
    }
    else if (dismissState.targetValue == SwipeToDismissBoxValue.StartToEnd){
        // The edit dialog needs both an id and a name. If either is null, a start-to-end swipe
        // shows no dialog.
        if (items.id != null && items.name != null) {
            SwipeEditTeamDialog(
                viewModel,
                items.name!!,
                items.id!!,
                dismissState,
                coroutineScope,
            )
        }
    }
}

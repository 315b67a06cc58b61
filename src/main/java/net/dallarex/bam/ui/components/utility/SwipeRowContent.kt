/*
 * Draws one list row inside a swipe-to-dismiss container and, depending on which way the row is
 * being swiped, adds a removal confirmation or an edit dialog. The class receives everything the
 * row needs through its constructor, and invoke first lays out the row, then reads
 * dismissState.targetValue to pick the dialog. A click writes the item's id into the shared
 * listItemSelection before calling onClick. Each button and the dismiss request of the removal
 * dialog launch dismissState.reset() on scope, and removeItem deletes the album through the view
 * model by id.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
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
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.localModels.LazyListObject
import net.dallarex.bam.viewModels.MainViewModel

/**
 * Content of a swipe-to-dismiss list row: thumbnail or icon, training badge, name and
 * a trailing arrow, plus the dialogs shown when the row is swiped in either direction.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class SwipeRowContent(
    private val rowHeight: Dp?,
    private val rowPadding: PaddingValues,
    private val listItemSelection: MutableState<String>,
    private val items: LazyListObject,
    private val onClick: () -> Unit,
    private val dismissState: SwipeToDismissBoxState,
    private val scope: CoroutineScope,
    private val viewModel: MainViewModel
) {
    // rowScope is the receiver of the SwipeToDismissBox content; the row lays itself out on its own.
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // rowHeight is force-unwrapped here, so callers must pass a non-null height or composing
        // the row throws.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(rowHeight!!)
                .background(MaterialTheme.colorScheme.surface)
                .padding(rowPadding)
                .clickable {
                    // The selection is written before onClick runs, so the callback already sees
                    // the new value. An item with a null id stores an empty string.
                    listItemSelection.value = items.id ?: ""
                    onClick()
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This weight of 0.9 and the arrow's 0.1 split the outer row's width 9:1 between the
            // content and the trailing arrow.
            Row(
                modifier = Modifier.weight(0.9f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A thumbnail takes precedence over an icon, and an empty thumbnail string counts
                // as none. If there is neither, nothing is drawn before the spacer.
                if (!items.thumbnail.isNullOrEmpty()) {
                    Box(modifier = Modifier.padding(2.dp)) {
                        ImageHandler().ImagePainter(
                            items.thumbnail,
                            ContentScale.Crop,
                            Modifier
                                .aspectRatio(1f)
                                .fillMaxHeight()
                                .clip(RoundedCornerShape(4.dp)),
                            MaterialTheme.colorScheme.primary
                        )
                        // Dim the thumbnail of disabled items
                        if (items.disabled == true) {
                            // A Box stacks its children in order, so this overlay paints over the
                            // thumbnail. It uses the same square, full-height sizing so that it
                            // covers the image exactly, and its colour follows the system dark
                            // theme.
                            Box(
                                modifier = Modifier
                                    .aspectRatio(1f)
                                    .fillMaxHeight()
                                    .background(
                                        colorResource(
                                            if (isSystemInDarkTheme()) R.color.transparentBlack
                                            else R.color.transparent_light_gray
                                        )
                                    )
                            )
                        }
                    }
                } else if (items.icon != null) {
                    // The icon gets 4dp of padding where the thumbnail gets 2dp. Its tint is fixed
                    // and does not change for disabled items.
                    Box(modifier = Modifier.padding(4.dp)) {
                        Icon(
                            painter = painterResource(items.icon!!),
                            contentDescription = null,
                            tint = colorResource(R.color.manila)
                        )
                    }
                }
                Spacer(modifier = Modifier.size(18.dp))
                // The training badge is independent of the thumbnail or icon branch, so a training
                // item shows both.
                if (items.is_training == true) {
                    Box(contentAlignment = Alignment.Center) {
                        Icon(
                            painter = painterResource(R.drawable.graduation_cap),
                            contentDescription = null,
                            modifier = Modifier
                                .size(26.dp)
                                .padding(end = 4.dp),
                            tint = colorResource(R.color.college_blue)
                        )
                    }
                }
                // A null name drops the text entirely. For a disabled item the label gets a
                // suffix, so a name "Trip" becomes "Trip - " followed by the disabled string, and
                // it is drawn in light gray. As the only weighted child of the inner row, it fills
                // whatever width the images leave.
                items.name?.let { name ->
                    Text(
                        text = name + if (items.disabled == true) " - " + stringResource(R.string.disabled) else "",
                        modifier = Modifier.weight(0.2f),
                        color = if (items.disabled == true) Color.LightGray else MaterialTheme.colorScheme.onBackground,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
            }
            // The trailing arrow is fixed at 20dp and its 0.1 weight gives it a slot at the end of
            // the row.
            Icon(
                painter = painterResource(R.drawable.angle_right),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .weight(0.1f),
                tint = MaterialTheme.colorScheme.outline
            )
        }
        // The dialog stays composed only while the swipe target is EndToStart. Launching
        // dismissState.reset() moves the state back to its resting value, and that is what closes
        // the dialog on the next recomposition. Confirming first removes the item and only then
        // resets.
        if (dismissState.targetValue == SwipeToDismissBoxValue.EndToStart) {
            AlertDialog(
                onDismissRequest = {
                    scope.launch { dismissState.reset() }
                },
                confirmButton = {
                    TextButton(onClick = {
                        viewModel.removeItem(items)
                        scope.launch { dismissState.reset() }
                    }) {
                        // The confirm label changes for training items, while the title always
                        // uses the plain remove string.
                        Text(
                            text = if (items.is_training == true) stringResource(R.string.remove_training_user)
                            else stringResource(R.string.remove)
                        )
                    }
                },
                dismissButton = {
                    TextButton(onClick = {
                        scope.launch { dismissState.reset() }
                    }) {
                        Text(text = stringResource(android.R.string.cancel))
                    }
                },
                title = {
                    Text(text = stringResource(R.string.remove))
                }
            )
        } else if (dismissState.targetValue == SwipeToDismissBoxValue.StartToEnd) {
            // The edit dialog needs both an id and a name. If either is null, no dialog is shown
            // for a StartToEnd swipe.
            items.id?.let { id ->
                items.name?.let { name ->
                    SwipeEditAlbumDialog(viewModel, name, id, dismissState, scope)
                }
            }
        }
    }
}

/** The album row's removal: the album is deleted. */
private fun MainViewModel.removeItem(item: LazyListObject) {
    // An item without an id is ignored, and nothing is deleted.
    item.id?.let { deleteAlbumById(it) }
}

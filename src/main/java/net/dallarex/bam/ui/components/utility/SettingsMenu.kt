/*
 * Builds the pop-up settings menu and the confirmation dialogs that its rows open, all driven by
 * MainViewModel flows. SettingsMenu reads the library, albums and team state and works out one
 * permission list from them. It then shows either album rows or team rows, each row gated on a
 * permission string such as "share", "update", "leave" or "delete". Every row except aspect ratio
 * only sets view-model flags or starts a fetch, then closes the menu with setOpenSettings(false).
 * The dialogs further down read the same flows (albums, viewTeamData, removeMemberData) when
 * confirmed, so the leave rows must store RemoveMember data before the remove dialogs open.
 */
package net.dallarex.bam.ui.components.utility

import android.graphics.drawable.Drawable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.FilterListOff
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.twotone.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.filterNotNull
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeamData
import net.dallarex.bam.data.constants.models.localModels.aspectRatio.AspectRatio
import net.dallarex.bam.data.constants.models.localModels.shareItem.RemoveMember
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun SettingsMenu(viewModel: MainViewModel) {
    // filterNotNull drops null emissions, so this value is never null. Until the flow emits a
    // non-null team, the placeholder built here is what the team rows and handlers see.
    val viewTeamData: ViewTeamData = viewModel.viewTeamData
        .filterNotNull()
        .collectAsState(
            initial =
                ViewTeamData(
                    albums = listOf(),
                    "",
                    "",
                    listOf(""),
                    false,
                    null
                )
        ).value

    // openAlbumsView and openLibraryView together decide below which permission list is used and
    // which set of rows is drawn.
    val openAlbumsView = viewModel.openAlbumsView.collectAsState().value
    val albums = viewModel.albums.collectAsState().value
    val openLibraryView = viewModel.openLibraryView.collectAsState().value
    val aspectRatio: AspectRatio? = viewModel.aspectRatio.collectAsState().value
    // One interaction source is shared by the full-screen Box and the Surface. Both clickables
    // pass indication = null, so neither shows a ripple.
    val source = remember { MutableInteractionSource() }
    val albumsData = viewModel.albumsData.collectAsState().value
    // userData comes from LiveData through observeAsState, so it is null until the first value is
    // observed. The leave handlers check for that before building RemoveMember.
    val userData: UserDataData? = viewModel.userData.observeAsState().value
    val filterMap = viewModel.filter.collectAsState().value

    //Back press handler that closes the settings menu
    BackHandler(
        enabled = true
    ) {
        viewModel.setOpenSettings(false)
    }

    // Only the top of innerPadding is used, to push the menu card down below the area that padding
    // reserves at the top of the screen.
    val innerPadding = viewModel.innerPadding.collectAsState().value

    // rowHeight and textPadding are shared by every menu row, so all rows keep the same height and
    // inner spacing.
    val rowHeight = 40.dp
    val textPadding = PaddingValues(start = 6.dp, top = 4.dp, end = 6.dp, bottom = 4.dp)

    // The Box fills the screen and pins the menu to the top-right corner. A tap anywhere outside
    // the card reaches this clickable and closes the menu.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable(
                interactionSource = source,
                onClick = { viewModel.setOpenSettings(false) },
                indication = null
            ),
        contentAlignment = Alignment.TopEnd
    ) {
        // The empty clickable on the Surface consumes taps inside the card. Without it, a tap on
        // the card's background or gaps would fall through to the Box and close the menu.
        Surface(
            modifier = Modifier
                .padding(top = innerPadding.calculateTopPadding())
                .clip(RoundedCornerShape(12.dp))
                .clickable(
                    interactionSource = source,
                    indication = null
                ) { },
            color = MaterialTheme.colorScheme.onSecondary
        ) {
            // The permission list is chosen from the two view flags. Library view without albums
            // view uses viewModel.permissions. Library view with albums view uses the first
            // album's list, which is null if albums is empty. Albums view alone uses a copy of the
            // team's permissions. Neither flag gives listOf(""), which contains none of the
            // strings checked below, so no permission-gated row can show. Note that
            // viewModel.permissions is only collected in its own branch.
            val permissions: List<String>? = if (openLibraryView) {
                if (!openAlbumsView) {
                    viewModel.permissions.collectAsState().value
                } else {
                    albums.firstOrNull()?.permissions
                }
            } else {
                if (openAlbumsView) {
                    viewTeamData.permissions.toMutableList()
                } else {
                    mutableListOf("")
                }
            }

            val settings = mutableMapOf<String, Boolean>()

            // The album menu needs a non-empty albums list, because its handlers read albums[0].
            // If library view is on but albums is empty, control falls to the team branch. With
            // albums view also on, permissions there is albums.firstOrNull()?.permissions, which
            // is null, so the team menu draws no rows.
            if (openLibraryView && albums.isNotEmpty()) {
                // IntrinsicSize.Max makes the column as wide as its widest row's content. Each row
                // then fills that width, so all rows line up at one width.
                Column(
                    modifier = Modifier
                        .width(IntrinsicSize.Max)
                        .padding(2.dp)
                        .clip(RoundedCornerShape(12.dp)),
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    //Aspect Ratio
                    Row(
                        modifier = Modifier
                            .height(rowHeight)
                            .background(color = MaterialTheme.colorScheme.background)
                            .clickable(onClick = {
                                viewModel.setAspectRatio(aspectRatio != null && aspectRatio.square != true)
                            })
                            .padding(textPadding)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The row's click sends aspectRatio != null && square != true to
                        // setAspectRatio. Traced: null ratio gives false, square == true gives
                        // false, and square false or null gives true. This row does not close the
                        // menu.
                        Text(
                            text = stringResource(R.string.aspect_ratio)
                        )
                        Spacer(Modifier.size(8.dp))
                        // The icon follows the same cases as the click. A null ratio or square ==
                        // true shows objects_column, and those clicks send false. A non-null ratio
                        // with square false or null shows grid_2, and those clicks send true.
                        Image(
                            painter = if (aspectRatio != null) {
                                when (aspectRatio.square) {
                                    true -> painterResource(R.drawable.objects_column)
                                    else -> painterResource(R.drawable.grid_2)
                                }
                            } else {
                                painterResource(R.drawable.objects_column)
                            },
                            modifier = Modifier.size(24.dp),
                            contentDescription = null,
                            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onBackground)
                        )
                    }

                    //Filter
                    Row(
                        modifier = Modifier
                            .height(rowHeight)
                            .background(color = MaterialTheme.colorScheme.background)
                            .clickable(
                                onClick = {
                                    viewModel.setOpenFilter(true)
                                    viewModel.setOpenSettings(false)
                                }
                            )
                            .padding(textPadding)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Tapping Filter sets the open-filter flag and closes the settings menu in
                        // the same click.
                        Text(
                            text = stringResource(R.string.filter)
                        )
                        Spacer(Modifier.size(8.dp))
                        // The filter map is looked up by the "all_items" key. Only an explicit
                        // true shows FilterListOff; a missing key or false shows FilterList.
                        Image(
                            imageVector = if (filterMap["all_items"] == true) Icons.Default.FilterListOff else Icons.Default.FilterList,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onBackground)
                        )
                    }

                    //Search
                    Row(
                        modifier = Modifier
                            .height(rowHeight)
                            .background(color = MaterialTheme.colorScheme.background)
                            .clickable(
                                onClick = {
                                    viewModel.setIsSearchActive(true)
                                    viewModel.setOpenSettings(false)
                                }
                            )
                            .padding(textPadding)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Tapping Search turns the search state on and closes the settings menu in
                        // the same click.
                        Text(
                            text = stringResource(R.string.search)
                        )
                        Spacer(Modifier.size(8.dp))
                        Image(
                            modifier = Modifier.size(24.dp),
                            imageVector = Icons.Default.Search,
                            contentDescription = null,
                            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onBackground)
                        )
                    }

                    //Album Sharing
                    if (permissions != null) {
                        // Before opening the manage-members view, the share handler asks the view
                        // model for the first album's members and invites. albums[0] is safe to
                        // read here because the album branch is only entered when albums is
                        // non-empty.
                        if (permissions.contains("share")) {
                            Row(
                                modifier = Modifier
                                    .height(rowHeight)
                                    .background(color = MaterialTheme.colorScheme.background)
                                    .clickable(
                                        onClick = {
                                            viewModel.getAlbumMembers(albums[0].id)
                                            viewModel.getAlbumInvites(albums[0].id)
                                            viewModel.setOpenManageMembers(true)
                                            viewModel.setOpenSettings(false)
                                        }
                                    )
                                    .padding(textPadding)
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(R.string.album_sharing),
                                )
                                Spacer(Modifier.size(8.dp))
                                Image(
                                    modifier = Modifier.size(24.dp),
                                    painter = painterResource(R.drawable.material_share_nodes),
                                    contentDescription = null,
                                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onBackground)
                                )
                            }
                        }
                    }

                    //Rename Album
                    if (permissions != null) {
                        // Renaming needs "update" and a first album whose is_training is not true.
                        // A null is_training counts the same as false, so the row is shown.
                        if (permissions.contains("update") && albums.isNotEmpty() && albums[0].is_training != true) {
                            Row(
                                modifier = Modifier
                                    .height(rowHeight)
                                    .background(color = MaterialTheme.colorScheme.background)
                                    .clickable(
                                        onClick = {
                                            viewModel.setOpenEditAlbumDialog(true)
                                            viewModel.setOpenSettings(false)
                                        }
                                    )
                                    .padding(textPadding)
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(R.string.rename_album),
                                )
                                Spacer(Modifier.size(8.dp))
                                Image(
                                    painter = painterResource(R.drawable.pen_to_square),
                                    contentDescription = null,
                                    Modifier.size(24.dp),
                                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onBackground)
                                )
                            }
                        }
                    }

                    //Leave Album
                    if (permissions != null) {
                        // Leaving opens the album remove-member dialog after storing who is
                        // leaving. If userData is still null, no new RemoveMember is stored, and
                        // the dialog still opens with whatever removeMemberData last held.
                        if (permissions.contains("leave")) {
                            Row(
                                modifier = Modifier
                                    .height(rowHeight)
                                    .background(color = MaterialTheme.colorScheme.background)
                                    .clickable(
                                        onClick = {
                                            if (userData != null) {
                                                // RemoveAlbumMemberDialog reads this value back as
                                                // removeMember.team_id and removeMember.user_id and
                                                // passes both to removeAlbumMember. So the first
                                                // field carries the album id here.
                                                viewModel
                                                    .setRemoveMemberData(RemoveMember(albums[0].id, userData.id))
                                            }
                                            viewModel.setOpenRemoveAlbumMemberDialog(true)
                                            viewModel.setOpenSettings(false)
                                        }
                                    )
                                    .padding(textPadding)
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(R.string.leave_album),
                                )
                                Spacer(Modifier.size(8.dp))
                                Image(
                                    painter = painterResource(R.drawable.hand),
                                    contentDescription = null,
                                    Modifier.size(24.dp),
                                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onBackground)
                                )
                            }
                        }
                    }

                    //Delete Album
                    if (permissions != null) {
                        // Deleting needs "delete" and a first album whose is_training is not true;
                        // null is treated as not training.
                        if (permissions.contains("delete")) {
                            if (albums.isNotEmpty() && albums[0].is_training != true) {
                                Row(
                                    modifier = Modifier
                                        .height(rowHeight)
                                        .background(color = MaterialTheme.colorScheme.background)
                                        .clickable(
                                            onClick = {
                                                viewModel.setOpenDeleteAlbumDialog(true)
                                                viewModel.setOpenSettings(false)
                                            }
                                        )
                                        .padding(textPadding)
                                        .fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // softWrap = false keeps the label on one line. The column's
                                    // intrinsic width then grows to fit it.
                                    Text(
                                        text = stringResource(R.string.delete_album_settings),
                                        softWrap = false
                                    )
                                    Spacer(Modifier.size(8.dp))
                                    Image(
                                        modifier = Modifier.size(24.dp),
                                        imageVector = Icons.TwoTone.Delete,
                                        contentDescription = null,
                                        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onBackground)
                                    )
                                }
                            }
                        }
                    }
                }
            } else if (openAlbumsView) {
                // The team menu runs when the album branch was skipped and albums view is on. Its
                // permissions come from viewTeamData when library view is off, or from the first
                // album when library view is on with an empty albums list.
                Column(
                    modifier = Modifier
                        .width(IntrinsicSize.Max)
                        .padding(2.dp)
                        .clip(RoundedCornerShape(12.dp)),
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    //Manage Members
                    if (permissions != null) {
                        // The team id is read once per composition, and the click lambda below
                        // uses this captured value.
                        val teamID = viewTeamData.id
                        if (permissions.contains("members")) {
                            // In the team rows fillMaxWidth comes before clickable and padding.
                            // The clickable area still spans the full row, including its padding.
                            Row(
                                modifier = Modifier
                                    .height(rowHeight)
                                    .background(color = MaterialTheme.colorScheme.background)
                                    .fillMaxWidth()
                                    .clickable(
                                        onClick = {
                                            viewModel.getTeamMembers(teamID)
                                            viewModel.getTeamInvites(teamID)
                                            viewModel.setOpenManageMembers(true)
                                            viewModel.setOpenSettings(false)
                                        }
                                    )
                                    .padding(textPadding),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(R.string.manage_members),
                                    softWrap = false
                                )
                                Spacer(Modifier.size(8.dp))
                                Image(
                                    painter = painterResource(R.drawable.users),
                                    contentDescription = null,
                                    Modifier.size(24.dp),
                                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onBackground)
                                )
                            }
                        }
                    }

                    //Rename Team
                    if (permissions != null) {
                        // Rename Team only sets the edit-team dialog flag; the dialog itself is
                        // drawn elsewhere from that flag.
                        if (permissions.contains("update")) {
                            Row(
                                modifier = Modifier
                                    .height(rowHeight)
                                    .background(color = MaterialTheme.colorScheme.background)
                                    .clickable(
                                        onClick = {
                                            viewModel.setOpenEditTeamDialog(true)
                                            viewModel.setOpenSettings(false)
                                        }
                                    )
                                    .padding(textPadding)
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(R.string.rename_team),
                                    softWrap = false
                                )
                                Spacer(Modifier.size(8.dp))
                                Image(
                                    painter = painterResource(R.drawable.pen_to_square),
                                    contentDescription = null,
                                    Modifier.size(24.dp),
                                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onBackground)
                                )
                            }
                        }
                    }

                    //Leave Team
                    if (permissions != null) {
                        // The log call records the team id and user id at click time, before the
                        // remove data is stored.
                        if (permissions.contains("leave")) {
                            Row(
                                modifier = Modifier
                                    .height(rowHeight)
                                    .background(color = MaterialTheme.colorScheme.background)
                                    .clickable(
                                        onClick = {
                                            LogUtils.debug(
                                                "removeData",
                                                "${viewTeamData.id} ${userData?.id}"
                                            )
                                            if (userData != null) {
                                                // The team id goes into the same RemoveMember slot
                                                // that RemoveTeamMemberDialog reads as team_id. If
                                                // userData is null nothing is stored, and the dialog
                                                // opens with the previous removeMemberData.
                                                viewModel.setRemoveMemberData(
                                                    RemoveMember(viewTeamData.id, userData.id)
                                                )
                                            }
                                            viewModel.setOpenRemoveTeamMemberDialog(true)
                                            viewModel.setOpenSettings(false)
                                        }
                                    )
                                    .padding(textPadding)
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(R.string.leave_team),
                                    softWrap = false
                                )
                                Spacer(Modifier.size(8.dp))
                                Image(
                                    painter = painterResource(R.drawable.hand),
                                    contentDescription = null,
                                    Modifier.size(24.dp),
                                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onBackground)
                                )
                            }
                        }
                    }

                    //Delete Team
                    if (permissions != null) {
                        // The Delete Team row opens DeleteTeamDialog through its flag; the actual
                        // delete happens only on that dialog's confirm.
                        if (permissions.contains("delete")) {
                            Row(
                                modifier = Modifier
                                    .height(rowHeight)
                                    .background(color = MaterialTheme.colorScheme.background)
                                    .clickable(
                                        onClick = {
                                            viewModel.setOpenDeleteTeamDialog(true)
                                            viewModel.setOpenSettings(false)
                                        }
                                    )
                                    .padding(textPadding)
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(R.string.delete_team_settings),
                                    softWrap = false
                                )
                                Spacer(Modifier.size(8.dp))
                                Image(
                                    modifier = Modifier.size(24.dp),
                                    imageVector = Icons.TwoTone.Delete,
                                    contentDescription = null,
                                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onBackground)
                                )
                            }
                        }
                    }
                }
            } else {
            }
        }
    }
}

/**
 * Draws a single-line text row of a given height that runs onClick when tapped. The icon parameter
 * is accepted but not drawn.
 */
@Composable
fun SettingsRowButton(height: Dp, name: String, icon: Drawable, onClick: () -> Unit) {
    // padding comes before clickable here, so the outer 4.dp band around the text is not part of
    // the tap target.
    Row(
        modifier = Modifier.Companion
            .height(height)
            .background(MaterialTheme.colorScheme.background)
            .padding(4.dp)
            .clickable(
                onClick = onClick
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = name,
            modifier = Modifier.fillMaxWidth(),
            softWrap = false
        )
    }
}

/**
 * Asks the user to confirm deleting their content. Confirm calls deleteUserContent and then clears
 * the dialog flag. Dismiss and an outside dismiss request only clear the flag.
 */
@Composable
fun DeleteContentDialog(viewModel: MainViewModel) {
    AlertDialog(
        title = {
            Text(
                text = stringResource(R.string.delete_content_req),
            )
        },
        onDismissRequest = {
            viewModel.setOpenDeleteContentDialog(false)
        },
        confirmButton = {
            TextButton(
                onClick = {
                    LogUtils.debug("isThis", "notFiring?")
                    viewModel.deleteUserContent()
                    viewModel.setOpenDeleteContentDialog(false)
                }
            ) {
                Text(stringResource(R.string.confirm))
            }
        },
        dismissButton = {
            TextButton(
                onClick = {
                    viewModel.setOpenDeleteContentDialog(false)
                }
            ) {
                Text(stringResource(R.string.dismiss))
            }
        }
    )
}

/**
 * Asks the user to confirm deleting the current album, taken as the first entry of
 * viewModel.albums.
 */
@Composable
fun DeleteAlbumDialog(viewModel: MainViewModel) {
    // albums is read at composition, and confirm uses albums[0]. That index only exists when the
    // list is non-empty, as it is when this dialog is opened from the album menu.
    val albums = viewModel.albums.collectAsState().value

    // Unlike DeleteContentDialog, confirm here only calls deleteAlbumById and does not call
    // setOpenDeleteAlbumDialog(false). Dismiss and the dismiss request do clear the flag.
    AlertDialog(
        title = {
            Text(
                text = stringResource(R.string.delete_album_req_settings),
            )
        },
        onDismissRequest = {
            viewModel.setOpenDeleteAlbumDialog(false)
        },
        confirmButton = {
            TextButton(
                onClick = {
                    LogUtils.debug("isThis", "notFiring?")
                    viewModel.deleteAlbumById(albums[0].id)
                }
            ) {
                Text(stringResource(R.string.confirm))
            }
        },
        dismissButton = {
            TextButton(
                onClick = {
                    viewModel.setOpenDeleteAlbumDialog(false)
                }
            ) {
                Text(stringResource(R.string.dismiss))
            }
        }
    )
}

/**
 * Asks the user to confirm deleting the team shown in viewTeamData. Confirm calls deleteTeamById
 * with that team's id, and dismissing clears the delete-team flag.
 */
@Composable
fun DeleteTeamDialog(viewModel: MainViewModel) {
    // This uses the same non-null collection and placeholder as SettingsMenu. The id passed on
    // confirm is the one from the latest non-null team, or the placeholder's id if no team has
    // been emitted yet.
    val viewTeamData: ViewTeamData = viewModel.viewTeamData
        .filterNotNull()
        .collectAsState(
            initial =
                ViewTeamData(
                    albums = listOf(),
                    "",
                    "",
                    listOf(""),
                    false,
                    null
                )
        ).value

    AlertDialog(
        title = {
            Text(
                text = stringResource(R.string.delete_team_req_settings),
            )
        },
        onDismissRequest = {
            viewModel.setOpenDeleteTeamDialog(false)
        },
        confirmButton = {
            TextButton(
                onClick = {
                    LogUtils.debug("isThis", "notFiring?")
                    viewModel.deleteTeamById(viewTeamData.id)
                }
            ) {
                Text(stringResource(R.string.confirm))
            }
        },
        dismissButton = {
            TextButton(
                onClick = {
                    viewModel.setOpenDeleteTeamDialog(false)
                }
            ) {
                Text(stringResource(R.string.dismiss))
            }
        }
    )
}

/**
 * Confirms removing removeMemberData's user from an album, for both the manage-members screen and
 * the settings menu's Leave Album row. Confirm calls removeAlbumMember and then clears the dialog
 * flag.
 */
@Composable
fun RemoveAlbumMemberDialog(viewModel: MainViewModel) {
    // openManageMembers only picks the title text. It shows remove_member when the dialog is
    // reached from the members screen, and are_you_sure otherwise, such as when leaving from the
    // settings menu.
    val openManageMembers = viewModel.openManageMembers.collectAsState().value
    // This debug line runs on every composition of the dialog, not only when it first opens.
    LogUtils.debug("StartedRemove", "AlbumD")
    // removeMember is read at composition. It has to be set through setRemoveMemberData before the
    // dialog is shown, or confirm acts on whatever value was stored last.
    val removeMember = viewModel.removeMemberData.collectAsState().value

    AlertDialog(
        title = {
            Text(
                text = if (openManageMembers) {
                    stringResource(R.string.remove_member)
                } else {
                    stringResource(R.string.are_you_sure)
                },
                fontSize = dpToSp(15.dp)
            )
        },
        onDismissRequest = {
            viewModel.setOpenRemoveAlbumMemberDialog(false)
        },
        confirmButton = {
            TextButton(
                onClick = {
                    LogUtils.debug("isThis", "notFiring?")
                    viewModel.removeAlbumMember(removeMember.team_id, removeMember.user_id)
                    viewModel.setOpenRemoveAlbumMemberDialog(false)
                }
            ) {
                Text(stringResource(R.string.confirm))
            }
        },
        dismissButton = {
            TextButton(
                onClick = {
                    viewModel.setOpenRemoveAlbumMemberDialog(false)
                }
            ) {
                Text(stringResource(R.string.dismiss))
            }
        }
    )
}

/**
 * Confirms removing removeMemberData's user from a team. Its title rule is the same as in
 * RemoveAlbumMemberDialog.
 */
@Composable
fun RemoveTeamMemberDialog(viewModel: MainViewModel) {
    val openManageMembers = viewModel.openManageMembers.collectAsState().value
    val removeMember = viewModel.removeMemberData.collectAsState().value

    // Confirm clears the dialog flag before calling removeTeamMember. This order is harmless
    // because the lambda already holds the removeMember value read at composition, so closing
    // first does not change the ids that are sent.
    AlertDialog(
        title = {
            Text(
                text = if (openManageMembers) {
                    stringResource(R.string.remove_member)
                } else {
                    stringResource(R.string.are_you_sure)
                },
                fontSize = dpToSp(15.dp)
            )
        },
        onDismissRequest = {
            viewModel.setOpenRemoveTeamMemberDialog(false)
        },
        confirmButton = {
            TextButton(
                onClick = {
                    LogUtils.debug("isThis", "${removeMember.team_id}  ${removeMember.user_id}")
                    viewModel.setOpenRemoveTeamMemberDialog(false)
                    viewModel.removeTeamMember(removeMember.team_id, removeMember.user_id)
                }
            ) {
                Text(stringResource(R.string.confirm))
            }
        },
        dismissButton = {
            TextButton(
                onClick = {
                    viewModel.setOpenRemoveTeamMemberDialog(false)
                }
            ) {
                Text(stringResource(R.string.dismiss))
            }
        }
    )
}

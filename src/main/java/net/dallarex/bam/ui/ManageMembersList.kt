/*
 * Renders the members of a team or album as a tappable list inside a rounded, tinted container,
 * with each member's name on the left and role on the right. Tapping a row that belongs to neither
 * the owner nor the signed-in user stages a RemoveMember pair in MainViewModel and then raises a
 * confirmation dialog flag. The album path is taken when openLibrary is true and currentAlbum has
 * an entry, otherwise the team path. While isLoading is true the list is drawn empty.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData
import net.dallarex.bam.data.constants.models.apiModels.teamMembers.TeamMembersData
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeamData
import net.dallarex.bam.data.constants.models.localModels.shareItem.RemoveMember
import net.dallarex.bam.viewModels.MainViewModel

/**
 * All data arrives as parameters; the only effects of this composable are the MainViewModel
 * setters called on a row tap.
 */
@Composable
internal fun ManageMembersList(
    isLoading: Boolean,
    teamMembers: List<TeamMembersData>,
    userData: UserDataData?,
    openLibrary: Boolean,
    viewModel: MainViewModel,
    currentAlbum: List<AlbumsData>,
    viewTeamData: ViewTeamData
) {
    // The container keeps its clip, background and padding while loading, so the rounded box stays
    // visible with no rows in it.
    LazyColumn(
        state = rememberLazyListState(),
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.secondaryContainer)
            .padding(8.dp),
        content = {
            if (!isLoading) {
                // With a null key, rows are identified by position, so a member removed from the
                // middle shifts every later row's identity.
                items(count = teamMembers.size,
                    key = null,
                    contentType = { null },
                    itemContent = { index ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // A row is ignored when its role string is exactly "owner" or
                                    // its id equals the signed-in user's id; the role match is
                                    // case-sensitive.
                                    if ((teamMembers[index].role == "owner") || (teamMembers[index].id == userData?.id)) {
                                        // The owner and the current user can't be removed
                                    } else {
                                        // Only the first album in currentAlbum is used; an empty
                                        // list falls back to the team path even when openLibrary
                                        // is true.
                                        if (openLibrary && currentAlbum.isNotEmpty()) {
                                            // The member pair is set before the dialog flag, so by
                                            // the time the flag changes the data for that member
                                            // is already in the view model.
                                            viewModel.setRemoveMemberData(data = RemoveMember(currentAlbum[0].id,
                                                teamMembers[index].id))
                                            viewModel.setOpenRemoveAlbumMemberDialog(data = true)
                                        } else {
                                            // The team id comes from viewTeamData, which is always
                                            // present here, unlike the album list.
                                            viewModel.setRemoveMemberData(data = RemoveMember(viewTeamData.id,
                                                teamMembers[index].id))
                                            viewModel.setOpenRemoveTeamMemberDialog(data = true)
                                        }
                                    }
                                }
                                .padding(4.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Name and role are shown as given, with no fallback for empty
                            // strings.
                            Text(text = teamMembers[index].name)
                            Text(text = teamMembers[index].role)
                        }
                        if (index < teamMembers.size - 1) {
                            // Dividers go only between rows: with 3 members, indices 0 and 1 get
                            // one and index 2 does not.
                            HorizontalDivider(modifier = Modifier
                                .fillMaxWidth())
                        }
                    })
            }
        }
    )
}

/*
 * Shows the member-management part of a team or album screen: a button that opens an invite
 * dialog, then a two-tab row that switches between the member list and the open invitations.
 * ManageMembersContent keeps the selected tab index in remembered state and passes it to
 * ManageMembersPeriodTabs, which can change it. The index then picks which of two animated panels
 * is visible. ManageMembersInvitesContent draws the invitations and reports a tap either by
 * writing into caller-owned MutableState or by giving a dialog to the view model. The openLibrary
 * flag is passed down throughout, so album and team cases share the same code.
 */
package net.dallarex.bam.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData
import net.dallarex.bam.data.constants.models.apiModels.listInvites.ListInvitesData
import net.dallarex.bam.data.constants.models.apiModels.teamMembers.TeamMembersData
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeamData
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.ui.components.CustomOutlinedButton
import net.dallarex.bam.viewModels.MainViewModel

/**
 * Lays out the invite button, tab row and tab panels in one padded column. viewTeamData is
 * nullable in the signature, but both uses below apply !!, so it must be non-null whenever this
 * composes.
 */
@Composable
internal fun ManageMembersContent(openLibrary: Boolean, viewModel: MainViewModel, currentAlbum: List<AlbumsData>, currentTeamId: MutableState<String>, currentAlbumId: MutableState<String>, viewTeamData: ViewTeamData?, isLoading: Boolean, teamMembers: List<TeamMembersData>, userData: UserDataData, invites: List<ListInvitesData>, usedDialog: Dialog, currentInvite: MutableState<String>, openInviteMenu: MutableState<Boolean>) {
    Column(Modifier
        .fillMaxSize()
        .padding(8.dp)) {
        CustomOutlinedButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.create_invite_link),
            onClick = {
                if (openLibrary) {
                    viewModel.setOpenAlbumInviteDialog(true)
                } else {
                    viewModel.setOpenTeamInviteDialog(true)
                }
            }
        )

        Spacer(modifier = Modifier.size(8.dp))

        // remember keeps the index across recompositions, and it starts at 0, the members tab.
        // Reading intValue on the next line subscribes this composable, so a change made by
        // ManageMembersPeriodTabs recomposes both the indicator and the panels.
        val periodIndex = remember { mutableIntStateOf(0) }
        val selectedTab = periodIndex.intValue
        // The order sets the index meaning: 0 is members and 1 is invitations, which matches the
        // visible checks on the two panels below.
        val tabs = listOf(stringResource(R.string.team_members), stringResource(R.string.active_invitations))
        // The indicator indexes tabPositions with selectedTab, so the index must stay below the
        // number of tabs drawn, which is 0 or 1 here.
        TabRow(
            selectedTabIndex = selectedTab,
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(
                    Modifier.tabIndicatorOffset(tabPositions[selectedTab])
                )
            },
            tabs = {
                ManageMembersPeriodTabs(tabs, periodIndex, openLibrary, currentAlbum, currentTeamId, currentAlbumId, viewModel, viewTeamData!!)
            },
        )

        Spacer(modifier = Modifier.size(8.dp))

        // Both panels sit in one Box so the outgoing and incoming panels can overlap while they
        // animate, instead of stacking vertically.
        Box(modifier = Modifier.fillMaxWidth()) {
            // The member list enters from, and leaves toward, 300 pixels to the left.
            androidx.compose.animation.AnimatedVisibility(
                visible = selectedTab == 0,
                enter = fadeIn() + slideInHorizontally(initialOffsetX = { -300 }),
                exit = slideOutHorizontally(targetOffsetX = { -300 }) + fadeOut()
            ) {
                ManageMembersList(
                    isLoading = isLoading,
                    teamMembers = teamMembers,
                    userData = userData,
                    openLibrary = openLibrary,
                    viewModel = viewModel,
                    currentAlbum = currentAlbum,
                    viewTeamData = viewTeamData!!,
                )
            }

            // The invitations panel uses +300 pixels, so switching tabs moves the two panels in
            // opposite directions.
            androidx.compose.animation.AnimatedVisibility(
                visible = selectedTab == 1,
                enter = fadeIn() + slideInHorizontally(initialOffsetX = { 300 }),
                exit = slideOutHorizontally(targetOffsetX = { 300 }) + fadeOut()
            ) {
                ManageMembersInvitesContent(
                    isLoading = isLoading,
                    invites = invites,
                    viewModel = viewModel,
                    usedDialog = usedDialog,
                    openLibrary = openLibrary,
                    currentAlbum = currentAlbum,
                    currentInvite = currentInvite,
                    openInviteMenu = openInviteMenu
                )
            }
        }
    }
}

/**
 * The open invitations: a tap on one opens its menu (share, delete); a used single-use invitation
 * shows usedDialog instead.
 */
@Composable
internal fun ManageMembersInvitesContent(
    isLoading: Boolean,
    invites: List<ListInvitesData>,
    viewModel: MainViewModel,
    usedDialog: Dialog,
    openLibrary: Boolean,
    currentAlbum: List<AlbumsData>,
    currentInvite: MutableState<String>,
    openInviteMenu: MutableState<Boolean>,
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.secondaryContainer)
            .padding(8.dp)
    ) {
        // While loading, no rows are emitted, but the rounded background is still drawn as an
        // empty box.
        if (!isLoading) {
            // Rows are created by count and each one reads its invite by index, so the list must
            // not change size between these two steps.
            items(invites.size) { index ->
                val invite = invites[index]
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // A single-use invite that is marked used only shows usedDialog. A
                            // used reusable invite, or any invite whose used value is not true,
                            // opens the menu instead. For example, reusable=false with used=true
                            // shows the dialog, while reusable=true with used=true opens the menu.
                            if (invite.used == true && !invite.reusable) {
                                viewModel.setDialogModal(usedDialog)
                            } else {
                                // The id and the flag are set in the same click, so whatever shows
                                // the menu can read which invite it belongs to.
                                currentInvite.value = invite.id
                                openInviteMenu.value = true
                            }
                        }
                        .padding(8.dp)
                ) {
                    Text(text = invite.link, color = MaterialTheme.colorScheme.onSecondaryContainer)
                    // The subtitle joins the reusable or single-use label with, when used is true,
                    // " - " and the used label.
                    Text(
                        text = stringResource(if (invite.reusable) R.string.reusable else R.string.single_use) +
                            if (invite.used == true) " - " + stringResource(R.string.used) else "",
                        color = MaterialTheme.colorScheme.outline
                    )
                }
            }
        }
    }
}

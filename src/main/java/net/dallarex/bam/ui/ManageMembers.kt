/*
 * Builds the manage-members screen. ManageMembers collects MainViewModel flows and LiveData, and
 * keeps local MutableState holders for the selected invite, team and album and for two popup
 * flags. It passes all of these to ManageMembersContent. When openInviteMenu becomes true,
 * InviteMenu offers to share the invite link through a system send intent, or to open
 * InviteDialog, which confirms the choice and calls viewModel.deleteInvite. The three composables
 * share state only through the MutableState objects created here, so currentInvite must hold an id
 * from listInvitesData before the menu is opened.
 */
package net.dallarex.bam.ui

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.filterNotNull
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeamData
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun ManageMembers(viewModel: MainViewModel) {
    val openLibraryView by viewModel.openLibraryView.collectAsState()
    val openTeamView by viewModel.teamMembers.collectAsState()
    val openAlbumsView by viewModel.openAlbumsView.collectAsState()
    val albums by viewModel.albums.collectAsState()
    // filterNotNull skips null emissions, so the placeholder ViewTeamData with empty id and name
    // is what renders until the first non-null team arrives.
    val teamData by viewModel.viewTeamData.filterNotNull()
        .collectAsState(
            ViewTeamData(
                albums = emptyList(),
                id = "", name = "", listOf(""), false, null
            )
        )
    // LiveData observed as state is null until the first value is posted; the Surface below relies
    // on that.
    val userData by viewModel.userData.observeAsState()
    val isFirstOpen = remember { mutableStateOf(true) }
    val isSecondOpen = remember { mutableStateOf(false) }

    val isLoading by viewModel.isLoading.collectAsState()
    val listInvitesData by viewModel.listInvitesData.collectAsState()
    // Set to true only by InviteMenu's delete item; it is hoisted here so the confirmation dialog
    // outlives the menu that opened it.
    val openInviteDialog = remember { mutableStateOf(false) }
    val openInviteMenu = remember { mutableStateOf(false) }
    // An empty string means nothing is selected; InviteDialog turns empty team and album ids into
    // null before deleting.
    val currentInvite = remember { mutableStateOf("") }
    val currentTeamId = remember { mutableStateOf("") }
    val currentAlbumId = remember { mutableStateOf("") }
    // Rebuilt on every recomposition from string resources and handed to the content, which
    // decides when to show it.
    val dialog = Dialog(null,
        stringResource(id = R.string.invitation_used),
        stringResource(id = R.string.invitation_used_message)
    )

    // Back presses close this screen through the view model flag instead of the default back
    // navigation.
    BackHandler {
        viewModel.setOpenManageMembers(false)
    }

    // If userData is still null, return@Surface leaves only the Surface content lambda, so the
    // surface stays empty while the dialogs below are still composed.
    Surface {
        ManageMembersContent(
            openLibraryView,
            viewModel,
            albums,
            currentTeamId,
            currentAlbumId,
            teamData,
            isLoading,
            openTeamView.orEmpty(),
            userData ?: return@Surface,
            listInvitesData.orEmpty(),
            dialog,
            currentInvite,
            openInviteMenu,
        )
    }

    // The dialog reads currentTeamId and currentAlbumId at the moment of confirmation, so whatever
    // the content last wrote there decides the scope of the delete.
    if (openInviteDialog.value) InviteDialog(
        openInviteDialog,
        currentInvite,
        viewModel,
        currentTeamId,
        currentAlbumId,
    )

    // The menu is composed only while its flag is true, and it closes itself before opening the
    // delete dialog.
    if (openInviteMenu.value) InviteMenu(openInviteDialog, openInviteMenu, currentInvite, viewModel)
}

@Composable
fun InviteDialog(
    openInviteDialog: MutableState<Boolean>, currentInvite: MutableState<String>,
    viewModel: MainViewModel, currentTeamId: MutableState<String>,
    currentAlbumId: MutableState<String>
) {
    // On confirm, the dialog closes first and then deleteInvite receives the invite id plus the
    // team and album ids, with each empty id mapped to null. Dismiss and cancel only close the
    // dialog.
    AlertDialog(
        onDismissRequest = {
            openInviteDialog.value = false
        },
        confirmButton = {
            TextButton(
                onClick = {
                    openInviteDialog.value = false
                    viewModel.deleteInvite(
                        currentInvite.value,
                        if (currentTeamId.value.isNotEmpty())
                            currentTeamId.value
                        else
                            null,
                        if (currentAlbumId.value.isNotEmpty())
                            currentAlbumId.value
                        else
                            null
                    )
                }
            ) {
                Text(
                    stringResource(id = R.string.yes),
                )
            }
        },
        dismissButton = {
            TextButton(
                onClick = {
                    openInviteDialog.value = false
                }
            ) {
                Text(
                    stringResource(id = R.string.cancel),
                )
            }
        },
        title = {
            Text(
                stringResource(id = R.string.delete_invite_question),
            )
        },
        text = {
            Text(
                stringResource(id = R.string.delete_invite_message)
            )
        }
    )

}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InviteMenu(
    openInviteDialog: MutableState<Boolean>,
    openInviteMenu: MutableState<Boolean>,
    currentInvite: MutableState<String>,
    viewModel: MainViewModel
) {
    // Keeps the last result from the share activity. It starts at result code 3 with no data and
    // is reset to that after a code 1 result.
    val activityResult = remember { mutableStateOf(ActivityResult(3, null)) }
    val activity = remember { ActivityResultContracts.StartActivityForResult() }
    val context = LocalContext.current

    // The launcher's callback logs every result and stores it. Code 1 logs and then resets the
    // stored value, while code 2 logs and keeps it.
    val launcher = rememberLauncherForActivityResult(
        contract = activity,
        onResult = {
            LogUtils.debug("activityResult", it.toString())
            activityResult.value = it
            when (it.resultCode) {
                Activity.RESULT_OK -> {}
                Activity.RESULT_CANCELED -> {}
            }
            if (it.resultCode == 1) {
                LogUtils.debug(
                    "postOtherShareResult",
                    activityResult.value.resultCode.toString()
                )
                activityResult.value = ActivityResult(3, null)
            }
            if (it.resultCode == 2) {
                LogUtils.debug(
                    "postOtherShareResult",
                    activityResult.value.resultCode.toString()
                )
            }
        }
    )

    // A null invite list is treated as empty.
    val inviteDatas = viewModel.listInvitesData.collectAsState().value.orEmpty()

    // Precondition: currentInvite must match an id in the list, otherwise indexOfFirst returns -1
    // and the index lookup throws. This runs again on each recomposition while the menu is shown.
    val inviteData = inviteDatas[inviteDatas.indexOfFirst { it.id == currentInvite.value }]

    BasicAlertDialog(
        onDismissRequest = {
            openInviteMenu.value = false
        }
    ) {
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.secondaryContainer
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                Box(modifier = Modifier
                    .height(40.dp)
                    .fillMaxWidth()
                    .clickable {
                        // A plain-text ACTION_SEND whose body is the invite_share_message string
                        // formatted with this invite's link, for example the link inserted into
                        // the localized sentence.
                        val intent = Intent().apply {
                            action = Intent.ACTION_SEND
                            putExtra(
                                Intent.EXTRA_TEXT, context.getString(
                                    R.string.invite_share_message,
                                    inviteData.link
                                )
                            )
                            type = "text/plain"
                        }
                        // The menu is closed right after the share sheet is launched, so the user
                        // returns to the list instead of the menu.
                        launcher.launch(intent)
                        openInviteMenu.value = false
                    }
                    .background(Color.Transparent)
                    .padding(5.dp),
                    contentAlignment = Alignment.CenterStart) {
                    Text(
                        text = stringResource(id = R.string.share),
                        Modifier.padding(start = 7.dp)
                    )
                }

                Box(modifier = Modifier
                    .height(40.dp)
                    .fillMaxWidth()
                    .clickable {
                        // The dialog flag is set before the menu closes, and the deletion happens
                        // later in InviteDialog. The lookup above therefore never runs against a
                        // list that no longer holds the invite while this menu is open.
                        openInviteDialog.value = true
                        openInviteMenu.value = false
                    }
                    .background(Color.Transparent)
                    .padding(5.dp),
                    contentAlignment = Alignment.CenterStart) {
                    Text(
                        text = stringResource(id = R.string.delete_invite_question),
                        Modifier.padding(start = 7.dp)
                    )
                }
            }
        }
    }
}

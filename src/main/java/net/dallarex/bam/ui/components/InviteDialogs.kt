/*
 * Three Compose dialogs draw a sheet with rounded top corners that starts 300dp below the top of a
 * full-screen Box. Two of them build a team or album invite from a pair of checkboxes and pass it
 * to MainViewModel together with a context and an activity-result launcher. The third shows an
 * invite received from the view model as formatted text and accepts it by id. Each dialog's open
 * state belongs to the view model: the close icon and the system back button both call the
 * matching setOpen…Dialog(false), and the sheet closes only when that state changes there.
 */
package net.dallarex.bam.ui.components

import android.content.Context
import android.widget.TextView
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import kotlinx.coroutines.flow.filterNotNull
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeamData
import net.dallarex.bam.data.constants.models.localModels.AlbumInvite
import net.dallarex.bam.data.constants.models.localModels.TeamInvite
import net.dallarex.bam.ui.components.utility.dpToSp
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun TeamInviteDialog(viewModel: MainViewModel){


    // filterNotNull means a null emission never replaces team data already shown, and the
    // placeholder ViewTeamData is only the value until the flow emits its first non-null item.
    val teamData = viewModel.viewTeamData
        .filterNotNull()
        .collectAsState(
            initial = ViewTeamData(
                albums = listOf(),
                id = "",
                name = "",
                permissions = listOf(""),
                disabled = false,
                disabled_reason = null
            )
        ).value

    // isReusable and isAdmin are never both true. Checking either box clears the other, so a tap
    // sequence of reusable then admin leaves only admin set.
    val isReusable = remember { mutableStateOf(false) }
    val isAdmin = remember { mutableStateOf(false) }

    // The arguments are positional, so their order sets the checked, unchecked and checkmark
    // colours. The checked colour comes from a colour resource picked by the system dark-theme
    // flag.
    val checkboxColors = CheckboxDefaults.colors(
        colorResource(
            if(isSystemInDarkTheme()){
                R.color.darqouise
            } else {
                R.color.tourqouise
            }
        ),
        MaterialTheme.colorScheme.onBackground,
        MaterialTheme.colorScheme.background
    )
    // Holds the last result the launcher delivered. It starts at resultCode 3, the same value the
    // callback writes back after a result with code 1.
    var activityResult by remember {
        mutableStateOf(
            ActivityResult(
                resultCode = 3,
                data = null
            )
        )
    }
    // The contract is remembered so rememberLauncherForActivityResult gets the same instance on
    // each recomposition.
    val startForResult = remember { ActivityResultContracts.StartActivityForResult() }
    val context = LocalContext.current
    // The view model receives this launcher in postTeamInvite, and the activity it starts reports
    // back through this callback.
    val launcher = rememberLauncherForActivityResult(startForResult){
        LogUtils.debug("activityResult", it.toString())
        // The result is stored before the checks below, so each log call prints the code that just
        // arrived (1 or 2), not the previous one.
        activityResult = it
        when(it.resultCode){
            1 -> {

            }
            2 -> {

            }
        }
        // For code 1, the stored result is reset to 3/null after logging. For code 2, the stored
        // result stays at code 2.
        if(it.resultCode == 1){
            LogUtils.debug(
                "postOtherShareResult",
                activityResult.resultCode.toString()
            )
            activityResult = ActivityResult(
                3,
                null
            )
        }
        if(it.resultCode == 2){
            LogUtils.debug(
                "postOtherShareResult",
                activityResult.resultCode.toString()
            )
        }
    }

    // The surface's no-op clickable uses this interaction source with no indication. Taps on the
    // sheet are consumed without a ripple and do not pass to whatever lies under the Box.
    val dismissInteractionSource = remember {MutableInteractionSource()}

    // Keyed on viewModel, so the close icon and the BackHandler keep one lambda across
    // recompositions and only get a new one if the view model instance changes.
    val closeDialog = remember (viewModel){{
        viewModel.setOpenTeamInviteDialog(false)
    }}

    // Back presses go to the view model's open flag rather than to normal navigation while this
    // dialog is in composition.
    BackHandler { closeDialog.invoke()  }
    Box(modifier = Modifier
        .fillMaxSize()
    ){
        // The 300dp top padding sits outside the clip, so the gap above the sheet is not part of
        // the rounded, tappable surface.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 300.dp)
                .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .clickable(
                    onClick = {},
                    interactionSource = dismissInteractionSource,
                    indication = null
                )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        MaterialTheme.colorScheme.secondaryContainer
                    )
                    .padding(12.dp)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.invite_team),
                        fontSize = 22.dp.dpToSp()
                    )
                    IconButton(
                        onClick = closeDialog,
                        content = {
                            Icon(
                                imageVector = Icons.Outlined.Close,
                                contentDescription = ""
                            )
                        }
                    )
                }

                Spacer(modifier = Modifier.size(16.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            MaterialTheme.colorScheme.background,
                            RoundedCornerShape(12.dp)
                        )
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row() {
                        Text(
                            text = stringResource(id = R.string.reusable),
                            fontSize = 15.dp.dpToSp()
                        )
                    }
                    // The checkbox reads and writes through the remembered State, so the
                    // recomposition it triggers redraws both boxes with the cleared partner.
                    Checkbox(
                        checked = isReusable.value,
                        onCheckedChange = {
                            isReusable.value = !isReusable.value
                            if(isAdmin.value) isAdmin.value = false
                        },
                        enabled = true,
                        colors = checkboxColors
                    )
                }

                Spacer(modifier = Modifier.size(16.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            MaterialTheme.colorScheme.background,
                            RoundedCornerShape(12.dp)
                        )
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row() {
                        Text(
                            text = stringResource(id = R.string.admin_privileges),
                            fontSize = 15.dp.dpToSp()
                        )
                    }
                    Checkbox(
                        checked = isAdmin.value,
                        onCheckedChange = {
                            isAdmin.value = !isAdmin.value
                            if(isReusable.value) isReusable.value = false
                        },
                        enabled = true,
                        colors = checkboxColors
                    )
                }

                Spacer(modifier = Modifier.size(16.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // isReusable and isAdmin are not keys, but the lambda reads their .value when
                    // tapped, so it always sends the current checkbox state. teamData is a key, so
                    // the id sent follows the latest emission.
                    val onClick = remember(viewModel, teamData, context, launcher){{
                        // An unchecked box is sent as null, not false. With only admin checked,
                        // the result is TeamInvite(reusable = null, as_admin = true).
                        viewModel.postTeamInvite(
                            teamId = teamData.id,
                            teamInvite = TeamInvite(
                                reusable = if(isReusable.value) true else null,
                                as_admin = if(isAdmin.value) true else null
                            ),
                            context = context,
                            launcher = launcher
                        )
                    }}
                    CustomOutlinedButton(
                        text = stringResource(id = R.string.generate_share_link),
                        onClick = onClick
                    )
                }

            }
        }
    }
}

@Composable
fun AlbumInviteDialog(viewModel: MainViewModel){


    // The team flow is collected here as in TeamInviteDialog. The album request itself is built
    // only from albums.
    val teamData = viewModel.viewTeamData
        .filterNotNull()
        .collectAsState(
            initial = ViewTeamData(
                albums = listOf(),
                id = "",
                name = "",
                permissions = listOf(""),
                disabled = false,
                disabled_reason = null
            )
        ).value

    // collectAsState without an initial value reads the flow's current value, so albums reflects
    // the view model's list each time it recomposes.
    val albums = viewModel.albums.collectAsState().value

    val isReusable = remember { mutableStateOf(false) }
    // isReusable and isCollaborator follow the same rule as the team dialog's pair: at most one of
    // them is true at any moment.
    val isCollaborator = remember { mutableStateOf(false) }

    val checkboxColors = CheckboxDefaults.colors(
        colorResource(
            if(isSystemInDarkTheme()){
                R.color.darqouise
            } else {
                R.color.tourqouise
            }
        ),
        MaterialTheme.colorScheme.onBackground,
        MaterialTheme.colorScheme.background
    )
    // This state and the launcher below work as in TeamInviteDialog: code 1 is logged and then
    // reset to 3/null, and code 2 is logged and kept.
    var activityResult by remember {
        mutableStateOf(
            ActivityResult(
                resultCode = 3,
                data = null
            )
        )
    }
    val startForResult = remember { ActivityResultContracts.StartActivityForResult() }
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(startForResult){ it ->
        LogUtils.debug("activityResult", it.toString())
        activityResult = it
        when(it.resultCode){
            1 -> {

            }
            2 -> {

            }
        }
        if(it.resultCode == 1){
            LogUtils.debug(
                "postOtherShareResult",
                activityResult.resultCode.toString()
            )
            activityResult = ActivityResult(
                3,
                null
            )
        }
        if(it.resultCode == 2){
            LogUtils.debug(
                "postOtherShareResult",
                activityResult.resultCode.toString()
            )
        }
    }

    val dismissInteractionSource = remember {MutableInteractionSource()}

    // Closing clears the album dialog's flag only, and the team and accept dialogs have their own
    // setters.
    val closeDialog = remember (viewModel){{
        viewModel.setOpenAlbumInviteDialog(false)
    }}

    // Back is routed to the same close lambda as the icon, so both exits behave identically.
    BackHandler { closeDialog.invoke()  }
    Box(modifier = Modifier
        .fillMaxSize()
    ){
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 300.dp)
                .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .clickable(
                    onClick = {},
                    interactionSource = dismissInteractionSource,
                    indication = null
                )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        MaterialTheme.colorScheme.secondaryContainer
                    )
                    .padding(12.dp)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.invite_album),
                        fontSize = 22.dp.dpToSp()
                    )
                    IconButton(
                        onClick = closeDialog,
                        content = {
                            Icon(
                                imageVector = Icons.Outlined.Close,
                                contentDescription = ""
                            )
                        }
                    )
                }

                Spacer(modifier = Modifier.size(16.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            MaterialTheme.colorScheme.background,
                            RoundedCornerShape(12.dp)
                        )
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row() {
                        Text(
                            text = stringResource(id = R.string.reusable),
                            fontSize = 15.dp.dpToSp()
                        )
                    }
                    // Toggles reusable and clears the collaborator flag if it was set, so the
                    // invite never asks for both.
                    Checkbox(
                        checked = isReusable.value,
                        onCheckedChange = {
                            isReusable.value = !isReusable.value
                            if(isCollaborator.value) isCollaborator.value = false
                        },
                        enabled = true,
                        colors = checkboxColors
                    )
                }

                Spacer(modifier = Modifier.size(16.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            MaterialTheme.colorScheme.background,
                            RoundedCornerShape(12.dp)
                        )
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row() {
                        Text(
                            text = stringResource(id = R.string.collaborator_privileges),
                            fontSize = 15.dp.dpToSp()
                        )
                    }
                    Checkbox(
                        checked = isCollaborator.value,
                        onCheckedChange = {
                            isCollaborator.value = !isCollaborator.value
                            if(isReusable.value) isReusable.value = false
                        },
                        enabled = true,
                        colors = checkboxColors
                    )
                }

                Spacer(modifier = Modifier.size(16.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The key on albums rebuilds the lambda when the list changes. The click
                    // always invites to whatever album sits at index 0 at that point.
                    val onClick = remember(viewModel, albums, context, launcher){{
                        viewModel.postAlbumInvite(
                            albumId = albums[0].id,
                            albumInvite = AlbumInvite(
                                reusable = if(isReusable.value) true else null,
                                as_collaborator = if(isCollaborator.value) true else null
                            ),
                            context = context,
                            launcher = launcher
                            )
                    }}
                    CustomOutlinedButton(
                        text = stringResource(id = R.string.generate_share_link),
                        onClick = onClick
                        )
                }

            }
        }
    }
}

@Composable
fun GetInviteDialog(viewModel: MainViewModel){


    val dismissInteractionSource = remember {MutableInteractionSource()}

    // The view model's current value is read without filtering, so every field below comes
    // straight from its latest emission.
    val inviteData = viewModel.currentInviteData
        .collectAsState().value

    // Closing clears the accept-invite flag in the view model, and nothing is accepted on this
    // path.
    val closeDialog = remember (viewModel){{
        viewModel.setOpenAcceptInviteDialog(false)
    }}

    BackHandler { closeDialog.invoke()  }
    Box(modifier = Modifier
        .fillMaxSize()
    ){
        // The sheet setup repeats the other two dialogs: 300dp top offset, rounded top corners,
        // and a no-op clickable that swallows taps.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 300.dp)
                .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .clickable(
                    onClick = {},
                    interactionSource = dismissInteractionSource,
                    indication = null
                )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        MaterialTheme.colorScheme.secondaryContainer
                    )
                    .padding(12.dp)
            ) {
                // Each value is wrapped in <b> tags before being passed as a format argument.
                // After the HtmlCompat parse below, the sender, type and target appear bold inside
                // the sentence.
                val userName = "<b>" + inviteData.from + "</b>"
                val invitationType =
                    "<b>" + inviteData.type + "</b>"
                val invitationName = "<b>" + inviteData.to + "</b>"

                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only the exact type "team" picks the team string, and every other value,
                    // including an unexpected one, falls to the album string. For "team" the title
                    // is the team string, a space, then the invitation string.
                    Text(
                        text = when(inviteData.type){
                            "team" -> stringResource(
                                id = R.string.team
                            )
                            else -> stringResource(
                                id = R.string.album
                            )
                        } + " " + stringResource(
                            id = R.string.invitation
                        ),
                        fontSize = 22.dp.dpToSp()
                    )
                    IconButton(
                        onClick = closeDialog,
                        content = {
                            Icon(
                                imageVector = Icons.Outlined.Close,
                                contentDescription = ""
                            )
                        }
                    )
                }

                // setTextColor takes an ARGB Int, so the Compose Color is converted here.
                // Converting once per composition gives remember and update a plain value to
                // compare.
                val primary = MaterialTheme.colorScheme.primary.toArgb()
                // stringResource substitutes the three bold fragments into the format string
                // first, and fromHtml in legacy mode then turns the tags into style spans on the
                // returned Spanned text.
                val inviteText =
                    HtmlCompat.fromHtml(
                        stringResource(
                            id = R.string.accept_invite_info,
                            formatArgs = arrayOf(
                                userName,
                                invitationType,
                                invitationName
                            )
                        ),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                // toString() on the Spanned result drops the spans, so the log shows the plain
                // sentence without the tags.
                LogUtils.debug("inviteText", inviteText.toString())
                // A platform TextView is used because it can show the Spanned text with its bold
                // spans. The factory is keyed on the text and colour, and setTextSize with a float
                // is in scaled pixels, so 16f is 16sp.
                val icon = remember(inviteText, primary){{context: Context ->
                    TextView(context).apply {
                        this.text = inviteText
                        this.textSize = 16f
                        this.setTextColor(primary)
                    }
                }}
                // The factory runs only when the view is first created. The update block sets the
                // text and colour again on later recompositions, so a new invite or theme colour
                // reaches the existing TextView.
                AndroidView(
                    factory = icon,
                    update = { textView ->
                        textView.text = inviteText
                        textView.setTextColor(primary)
                    }
                )

                Spacer(modifier = Modifier.size(16.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Keyed on inviteData, so the button always accepts the id of the invite
                    // currently on screen rather than one captured earlier.
                    val onClick = remember(viewModel, inviteData){{
                        // Only the invite's id goes to the view model. The flag that opened this
                        // dialog is not cleared here.
                        viewModel.acceptInvite(inviteData.id)
                    }}
                    CustomOutlinedButton(
                        text = stringResource(id = R.string.accept_invitation),
                        onClick = onClick
                        )
                }

            }
        }
    }
}

/*
 * Builds the edit flow for the item shown in the detail pager. UpdateContentMenu collects the view
 * model's content list, pager page and view content, sets up an activity-result launcher and a
 * storage permission state, and hands them to UpdateContentMenuContent inside a dialog.
 * UpdateContentMenuContent picks the item at the pager page and offers actions; each one first
 * clears the edit-content dialog flag and then raises another dialog flag or calls getRedirect.
 * EditTitle is the dialog raised by setOpenEditTitle(true); it prefills the current title and
 * sends an UpdateContent on confirm. Both menus read the same detailPagerPage index into
 * contentData.
 */
package net.dallarex.bam.ui.components

import android.Manifest
import android.app.Activity
import androidx.activity.compose.BackHandler
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.rememberPermissionState
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.apiModels.viewContent.ViewContentData
import net.dallarex.bam.data.constants.models.localModels.UpdateContent
import net.dallarex.bam.ui.components.utility.dpToSp
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

/**
 * Menu for updating Content
 *
 * @param viewModel Viewmodel
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun UpdateContentMenu( viewModel: MainViewModel, ) {

    // The current activity, which may be null, is only passed down so getRedirect can use it
    // together with the launcher.
    val activity = LocalActivity.current

    // The contract is remembered so the same instance is given to
    // rememberLauncherForActivityResult on every recomposition.
    val result = remember { ActivityResultContracts.StartActivityForResult() }
    val pagerPage = viewModel.detailPagerPage.collectAsState().value
    var showPermission = remember { mutableStateOf(false) }

    // Holds the last activity result; it starts as an ActivityResult with code 3 and no data, and
    // the launcher callback resets it to that same value.
    val state = remember { mutableStateOf(ActivityResult(3, null)) }


    val contentData = viewModel.contentData.collectAsState().value
    val permissionState = rememberPermissionState(permission = Manifest.permission.WRITE_EXTERNAL_STORAGE)
    // Every result is logged and stored in state before its code is checked.
    val launcher = rememberLauncherForActivityResult(contract = result) {
        LogUtils.debug("activityResult", it.toString())
        state.value = it
        when (it.resultCode) {
            Activity.RESULT_OK -> {
            }
        }
        // For RESULT_FIRST_USER (1), the log shows state's code, which is 1 because state was just
        // set, and state then goes back to the initial code-3 result.
        if (it.resultCode == Activity.RESULT_FIRST_USER) {
            LogUtils.debug("postOtherShareResult", state.value.resultCode.toString())
            state.value = ActivityResult(3, null)
        }
        // For RESULT_FIRST_USER + 1 (2), the result is only logged and stays in state.
        if (it.resultCode == Activity.RESULT_FIRST_USER + 1) {
            LogUtils.debug("postOtherShareResult", state.value.resultCode.toString())

        }
    }
    val viewContent = viewModel.viewContentData.collectAsState().value

    // Dismissing the dialog, by back press or outside tap, only clears the view model's
    // edit-content flag.
    Dialog(onDismissRequest = {
        viewModel.setOpenEditContentDialog(false)
    }) {
        // Padding is applied before clip, so the 12dp rounded corners are cut inside the 8dp
        // margin.
        val shape = RoundedCornerShape(12.dp)

        //region Surface
        Surface(
            modifier = Modifier
                .padding(8.dp)
                .clip(shape),
        ) {
            //region Column

            UpdateContentMenuContent(
                viewContent = viewContent,
                model = viewModel,
                contentData = contentData,
                pagerPage = pagerPage,
                permissionState = permissionState,
                launcher = launcher,
                activity = activity,
                showPermission = showPermission

            )

            //endregion Column
        }
        //endregion Surface

    }
}



/**
 * When the user wants to edit the title
 *
 * @param viewModel Viewmodel
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditTitle(viewModel: MainViewModel) {
    // Used by cancel to clear focus from the title field when the dialog closes.
    val focusManager = LocalFocusManager.current

    // Attached to the title field; the dialog requests focus on it once its content is composed.
    val focus = remember { FocusRequester() }
    val contentData = viewModel.contentData.collectAsState().value
    // Backs the text field; it starts empty and is filled once by the LaunchedEffect below.
    var title = remember {mutableStateOf("")}
    val pagerPage = viewModel.detailPagerPage.collectAsState().value

    // Shared by the back handler and the Cancel button: it lowers the edit-title flag, then
    // releases the requester and clears focus.
    val cancel: () -> Unit = {
        //dismiss dialog
        viewModel.setOpenEditTitle(false)
        focus.freeFocus()
        focusManager.clearFocus()
    }
    // Back presses reaching this composition take the same cancel path as the Cancel button.
    BackHandler(onBack = cancel)

    //Set state to be the existing title
    LaunchedEffect(key1 = Unit) {
        // Keyed to Unit, this runs once when EditTitle enters composition, so later changes to
        // contentData do not overwrite what the user types. A null or empty title gives "". Unlike
        // UpdateContentMenuContent, pagerPage is indexed directly here, so it must lie inside
        // contentData.
        title.value = if(contentData[pagerPage].title == null ||contentData[pagerPage].title!!.isEmpty()  ) "" else contentData[pagerPage].title.toString()
    }

    // Default dialog properties, kept in a named value and passed explicitly to Dialog.
    val dialogWindowProvider: DialogProperties = DialogProperties()
    //region Dialog
    Dialog(onDismissRequest = {
        viewModel.setOpenEditTitle(false)
    },
        properties = dialogWindowProvider
    ) {
        // Focus is requested once the dialog's content, and with it the field, is composed.
        LaunchedEffect(Unit) { focus.requestFocus() }
        // Used as the background shape, so the column's 150 to 170dp box is drawn with 12dp
        // corners.
        val shape = RoundedCornerShape(12.dp)

        //region Column
        Column(
            modifier = Modifier
                .heightIn(min = 150.dp, max = 170.dp)
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background, shape)
                .padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceBetween
        ) {

            //region Title
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Header label, sized in sp converted from 18dp.
                Text(
                    text = stringResource(R.string.edit_title),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 18.dp.dpToSp()
                )
            }
            //endregion Title

            Spacer(modifier = Modifier.weight(1f))
            //region TextField
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Single-line field whose value is read from and written to title, so Confirm
                // sends exactly what is typed.
                OutlinedTextField(singleLine = true,  shape = RoundedCornerShape(6.dp), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Next), label = {
                    Text(text = stringResource(R.string.edit_title))
                }, modifier = Modifier.fillMaxWidth().focusRequester(focus), value = title.value, onValueChange = {
                    title.value = it
                } )
            }
            // With the spacer above the field, equal weights split the column's leftover height
            // evenly on both sides of it.
            Spacer(modifier = Modifier.weight(1f))
            //endregion TextField

            //region Confirm/Dismiss Buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Cancel runs the shared cancel lambda, so it releases focus the same way a back
                // press does.
                TextButton(onClick = {
                    //dismiss the dialog
                    cancel()
                }, modifier = Modifier.height(40.dp)) {
                    Text(
                        text = stringResource(R.string.cancel),
                        color = MaterialTheme.colorScheme.onBackground
                    )
                }
                Spacer(modifier = Modifier.size(8.dp))
                // Sends an UpdateContent with only the title set, for the id of the item at
                // pagerPage when clicked, then lowers the flag directly without the focus steps in
                // cancel.
                TextButton(onClick = {
                    //Update the title
                    viewModel.updateContent(
                        id = contentData[pagerPage].id,
                        updateContent = UpdateContent(
                            title = title.value
                        )
                    )

                    //dismiss the dialog.
                    viewModel.setOpenEditTitle(false)
                }, modifier = Modifier.height(40.dp)) {
                    Text(
                        text = stringResource(R.string.confirm),
                        color = MaterialTheme.colorScheme.onBackground
                    )
                }

            }
            //endregion Confirm/Dismiss Buttons

        }
        //endregion Column


    }
    //endregion Dialog
}

/**
 * The edit menu of the detail pager's item: its title, and for images and videos the photo or video
 * editor (the item is fetched through its redirect, then opened), for text and links their dialogs.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun UpdateContentMenuContent(
    viewContent: ViewContentData?,
    model: MainViewModel,
    contentData: List<ContentData>,
    pagerPage: Int,
    permissionState: PermissionState,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    activity: Activity?,
    showPermission: MutableState<Boolean>,
) {
    // A page outside the list composes nothing; for example, pagerPage 5 with three items returns
    // here.
    val item = contentData.getOrNull(pagerPage) ?: return
    Column(modifier = Modifier.padding(12.dp)) {
        Text(
            text = stringResource(R.string.edit),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 18.dp.dpToSp()
        )
        // The menu flag is cleared before the title flag is raised, so the edit menu and the title
        // dialog are not flagged open together.
        TextButton(onClick = {
            model.setOpenEditContentDialog(false)
            model.setOpenEditTitle(true)
        }) { Text(text = stringResource(R.string.edit_title)) }
        // Types are matched as exact strings; any other type shows only the title button. Images
        // and videos share one branch whose label follows the type, and getRedirect receives the
        // item with toEdit set and the launcher whose callback in UpdateContentMenu records the
        // returned result.
        when (item.type) {
            "image", "video" -> TextButton(onClick = {
                model.setOpenEditContentDialog(false)
                model.getRedirect(items = listOf(item), toEdit = true, activity = activity, launcher = launcher)
            }) { Text(text = stringResource(if (item.type == "image") R.string.edit_image else R.string.edit_video)) }
            "text" -> TextButton(onClick = {
                model.setOpenEditContentDialog(false)
                model.setOpenEditTextContentDialog(true)
            }) { Text(text = stringResource(R.string.edit_text)) }
            "url" -> TextButton(onClick = {
                model.setOpenEditContentDialog(false)
                model.setOpenAddUrlContentDialog(true)
            }) { Text(text = stringResource(R.string.edit_link)) }
        }
    }
}

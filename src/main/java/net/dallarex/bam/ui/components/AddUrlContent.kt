/*
 * Shows two full-screen sheets in Compose where a link is entered, its metadata is fetched through
 * the view model, and a preview is built before the link is saved. Input starts in the URL field,
 * or in the add sheet also as shared text, and goes to getMetadata. The result comes back on the
 * view model's metaDataData flow. Its status picks the cloud icon, and on 200 or 201 it starts the
 * title helper with the sheet's url, previousUrl and title states. The Check action, which calls
 * createContent, is offered only after such a success and only while url still equals previousUrl.
 */
package net.dallarex.bam.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CloudDone
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.CloudSync
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.getMetadata.MetaDataData
import net.dallarex.bam.ui.components.utility.ImageHandler
import net.dallarex.bam.ui.components.utility.dpToSp
import net.dallarex.bam.viewModels.MainViewModel

/**
 * Builds the add-link sheet over the main screen. The text states are remembered only while this
 * composable stays in composition, so a reopened sheet starts with fresh fields; shareText,
 * metaDataData and the open flag live in the view model and outlive it. The Surface is first
 * padded 100 dp from the top and then clipped, so the rounding falls on its visible top corners.
 * It is then made clickable with no indication, so taps on it are consumed without a ripple.
 */
@Composable
fun AddUrlContentDialog(viewModel: MainViewModel) {
    // This is read as a plain value on each composition, but the Unit-keyed effect below keeps the
    // value it captured on the first composition.
    val shareText = viewModel.shareText.collectAsState().value
    // The main purpose of the remember MutableInteractionSource is to prevent Composable
    // elements and Modifiers from being clickable by anything below this Surface (the main
    // content).
    val interactionSource = remember { MutableInteractionSource() }
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // Holds the text now in the URL field. The user can edit it freely, so it can drift away from
    // the url the current metadata was fetched for.
    val url = remember { mutableStateOf("") }
    // Compared with url to decide whether Check is shown. Typing changes url but never this value,
    // so an edit after a successful fetch hides Check until the two match again. In this
    // composable it is set only by the share effect, and the title helper also receives this state
    // holder.
    val previousUrl = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val title = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    // collectAsState on a Flow needs a starting value. A non-null placeholder is given here, so
    // the null checks further down only apply if the flow itself emits null.
    val metaDataData = viewModel.metaDataData.collectAsState(
        initial = MetaDataData(0, null, null, null, 0, null)
    ).value

    // Registering this handler takes the system back press while the sheet is composed, so back
    // closes the sheet instead of leaving the screen.
    BackHandler {
        viewModel.setOpenAddUrlContentDialog(false)
        // Clears the shared text together with closing, so the view model holds no leftover shared
        // link after back.
        viewModel.setShareText("")
    }

    // Takes over a shared link as the url to work with.
    LaunchedEffect(key1 = Unit) {
        // The effect is keyed on Unit, so this runs once when the sheet enters composition and not
        // on later recompositions. A blank share, such as "" or only spaces, leaves both url
        // fields empty.
        if (shareText.isNotBlank()) {
            url.value = shareText
            // Setting previousUrl to the same text makes url == previousUrl hold at once. For
            // example, sharing "a.com" and then fetching with Done or the cloud button gives a 200
            // result, and Check shows without any typing.
            previousUrl.value = shareText
            // The shared text is consumed once here, so the same link is not applied again to a
            // later sheet.
            viewModel.setShareText("")
        }
    }

    // --- Dialog starts here ---
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Main content box for the add url content dialog.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 100.dp)
                .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {}, // This catches all content behind this Surface.
        ) {
            // A local alias of the collected result, so all checks in the content below read the
            // same value during this composition.
            val data = metaDataData
            // The whole content of the dialog is inside this Column, and
            // is scrollable.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.secondaryContainer)
                    .padding(12.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // In the header row, SpaceBetween puts the heading at the start and the action
                // group at the end.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.create_link),
                        fontSize = dpToSp(dp = 22.dp),
                    )
                    // The action group puts Check, when present, before Close, with the 8 dp
                    // spacer only between them.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // All three parts must hold: a result exists, it succeeded with 200 or
                        // 201, and the field still shows the url previousUrl recorded. After
                        // sharing "a.com" and getting a 200, changing the field to "a.com/x" hides
                        // Check while the cloud icon still shows done.
                        if (
                            data != null &&
                            url.value == previousUrl.value &&
                            (data.status == 200 || data.status == 201)
                        ) {
                            // title, description and url are read from their states when the
                            // button is clicked, so the latest edits are what createContent
                            // receives.
                            IconButton(
                                onClick = {
                                    viewModel.createContent(
                                        title = title.value,
                                        text = description.value,
                                        url = url.value
                                    )
                                }
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Check,
                                    contentDescription = stringResource(
                                        R.string.content_description
                                    ),
                                    tint = MaterialTheme.colorScheme.onSecondaryContainer
                                )
                            }
                            Spacer(modifier = Modifier.size(size = 8.dp))
                        }
                        // Close differs from back: besides hiding the sheet it calls
                        // deleteMetadata, but it does not touch shareText.
                        IconButton(
                            onClick = {
                                viewModel.setOpenAddUrlContentDialog(false)
                                viewModel.deleteMetadata()
                            }
                        ) {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = stringResource(
                                    R.string.content_description
                                ),
                                tint = MaterialTheme.colorScheme.onSecondaryContainer
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.size(size = 16.dp))
                // In the URL row, the text field is the only child with a weight. It therefore
                // takes all the width left after the 8 dp spacer and the icon button, and the 0.7
                // value changes nothing while it is the only weighted child.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The Done key fetches metadata for the current text and then clears focus, so
                    // the field stops being edited once the request is made.
                    OutlinedTextField(
                        value = url.value,
                        onValueChange = {
                            url.value = it
                        },
                        modifier = Modifier.weight(weight = 0.7f),
                        label = { Text(text = "URL") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.None,
                            keyboardType = KeyboardType.Uri,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                viewModel.getMetadata(url = url.value)
                                focusManager.clearFocus()
                            }
                        ),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = Color.Gray,
                            unfocusedBorderColor = Color.Gray,
                            focusedLabelColor = Color.Gray,
                            unfocusedLabelColor = Color.Gray
                        )
                    )
                    Spacer(modifier = Modifier.size(size = 8.dp))
                    // Runs the same fetch as Done but keeps focus. Its icon reflects the last
                    // collected result, not the text now in the field.
                    IconButton(
                        onClick = {
                            viewModel.getMetadata(url = url.value)
                        }
                    ) {
                        // The branches are checked in order. No data, or status 400 or 604, shows
                        // the sync icon; 200 or 201 shows done; any other status shows the off
                        // icon.
                        when {
                            data == null || data.status == 400 ||
                                    data.status == 604 -> Icon(
                                imageVector = Icons.Default.CloudSync,
                                contentDescription = stringResource(
                                    R.string.content_description
                                )
                            )
                            data.status == 200 ||
                                    data.status == 201 -> Icon(
                                imageVector = Icons.Default.CloudDone,
                                contentDescription = stringResource(
                                    R.string.content_description
                                )
                            )
                            else -> Icon(
                                imageVector = Icons.Default.CloudOff,
                                contentDescription = stringResource(
                                    R.string.content_description
                                )
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.size(size = 8.dp))
                // Everything below needs a result. With null data, only the header and the URL row
                // are drawn.
                if (data != null) {
                    // The effect is keyed on data, so it restarts whenever a different result is
                    // collected, and it is cancelled if the sheet leaves composition. Statuses
                    // other than 200 and 201 start nothing.
                    LaunchedEffect(data) {
                        when {
                            data.status == 200 ||
                                    data.status == 201 -> {
                                // The helper receives the state holders themselves rather than
                                // their current strings, so it can read and write this sheet's
                                // title, previousUrl and url.
                                AddUrlContentDialogFetchTitle(
                                    metaDataData = data,
                                    title = title,
                                    previousUrl = previousUrl,
                                    url = url
                                ).update()
                            }
                        }
                    }
                    Spacer(modifier = Modifier.size(size = 16.dp))
                    // The editable title also feeds the preview line and the createContent call,
                    // so edits here show up at once in both.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Done here only clears focus; unlike the URL field, it starts no fetch.
                        OutlinedTextField(
                            value = title.value,
                            onValueChange = {
                                title.value = it
                            },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text(text = "Title") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Text,
                                imeAction = ImeAction.Done
                            ),
                            keyboardActions = KeyboardActions(
                                onDone = {
                                    focusManager.clearFocus()
                                }
                            ),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = Color.Gray,
                                unfocusedBorderColor = Color.Gray,
                                focusedLabelColor = Color.Gray,
                                unfocusedLabelColor = Color.Gray
                            )
                        )
                    }
                    Spacer(modifier = Modifier.size(size = 8.dp))
                    // The preview card draws its 1 dp gray rounded border before the padding, so
                    // the 8 dp padding sits inside the border.
                    Column(
                        modifier = Modifier
                            .border(
                                width = 1.dp,
                                color = Color.Gray,
                                shape = RoundedCornerShape(size = 8.dp)
                            )
                            .padding(8.dp)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The page image sits at the top of the card, fills the height it is
                            // given and is clipped to 12 dp corners.
                            ImageHandler().ImagePainter(
                                url = data.image,
                                contentScale = ContentScale.FillHeight,
                                modifier = Modifier.clip(
                                    RoundedCornerShape(12.dp)
                                )
                            )
                        }
                        Spacer(modifier = Modifier.size(size = 8.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The icon box is drawn only when the metadata has an icon. Its height
                            // is fixed at 40 dp, and the icon fills that height. Without an icon,
                            // the row starts with the 4 dp spacer and then the title.
                            if (data.icon != null) {
                                Box(
                                    modifier = Modifier
                                        .height(height = 40.dp)
                                ) {
                                    ImageHandler().ImagePainter(
                                        url = data.icon,
                                        contentScale = ContentScale.FillHeight,
                                        modifier = Modifier
                                            .fillMaxHeight()
                                    )
                                }
                            }
                            Spacer(modifier = Modifier.size(size = 4.dp))
                            // This shows the title state rather than a field of data, so typed
                            // edits appear here as they are made.
                            Text(text = title.value)
                        }
                        Spacer(modifier = Modifier.size(size = 8.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The italic url line is drawn only when the metadata has a
                            // description. With a null description this row stays empty, but the
                            // spacers around it still take 8 dp each.
                            if (data.description != null) {
                                Text(
                                    text = url.value,
                                    fontStyle = FontStyle.Italic
                                )
                            }
                        }
                        Spacer(modifier = Modifier.size(size = 8.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The description is drawn through toString and only when it is
                            // non-null. The url row above uses the same check, so the two rows
                            // appear or vanish together.
                            if (data.description != null) {
                                Text(
                                    text = data.description.toString()
                                )
                            }
                        }
                        // The last spacer keeps 8 dp between the description and the bottom edge
                        // of the border.
                        Spacer(modifier = Modifier.size(size = 8.dp))
                    }
                }
            }
        }
    }
}

/**
 * Builds the edit-link sheet. Its layout, fetch and save flow mirror the add sheet, but it reads
 * no shared text, swallows back presses, and its content column has no scroll modifier. Its Check
 * button calls createContent and its Close button calls setOpenAddUrlContentDialog(false), the
 * same calls the add sheet makes. The fields start empty and are filled only by typing or by the
 * title helper.
 */
@Composable
fun EditUrlContentDialog(viewModel: MainViewModel) {
    // The main purpose of the remember MutableInteractionSource is to prevent Composable
    // elements and Modifiers from being clickable by anything below this Surface (the main
    // content).
    val interactionSource = remember { MutableInteractionSource() }
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val url = remember { mutableStateOf("") }
    val previousUrl = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val title = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    // The same non-null placeholder as in the add sheet, so data is non-null until the flow emits
    // null.
    val metaDataData = viewModel.metaDataData.collectAsState(
        initial = MetaDataData(0, null, null, null, 0, null)
    ).value

    // Registering the handler is what keeps the back press from the activity; because its body is
    // empty, only the Close button hides this sheet.
    BackHandler {
        // Back presses are ignored here.
    }

    // --- Dialog starts here ---
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Main content box for the edit url content dialog.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 100.dp)
                .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {}, // This catches all content behind this Surface.
        ) {
            // A local alias so that the status checks, the effect and the preview all use the same
            // collected value during one composition.
            val data = metaDataData
            // The whole content of the dialog is inside this Column.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.secondaryContainer)
                    .padding(12.dp)
            ) {
                // Header row with the edit heading at the start and the actions at the end.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.edit_link),
                        fontSize = dpToSp(dp = 22.dp),
                    )
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The gate is the same as in the add sheet. previousUrl is not assigned
                        // anywhere in this composable; it starts as "" and is handed only to the
                        // title helper.
                        if (
                            data != null &&
                            url.value == previousUrl.value &&
                            (data.status == 200 || data.status == 201)
                        ) {
                            // Sends the current title, description and url, read when the button
                            // is clicked.
                            IconButton(
                                onClick = {
                                    viewModel.createContent(
                                        title = title.value,
                                        text = description.value,
                                        url = url.value
                                    )
                                }
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Check,
                                    contentDescription = stringResource(
                                        R.string.content_description
                                    ),
                                    tint = MaterialTheme.colorScheme.onSecondaryContainer
                                )
                            }
                            Spacer(modifier = Modifier.size(size = 8.dp))
                        }
                        // Hides the sheet through the same open flag the add sheet uses and calls
                        // deleteMetadata.
                        IconButton(
                            onClick = {
                                viewModel.setOpenAddUrlContentDialog(false)
                                viewModel.deleteMetadata()
                            }
                        ) {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = stringResource(
                                    R.string.content_description
                                ),
                                tint = MaterialTheme.colorScheme.onSecondaryContainer
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.size(size = 16.dp))
                // As in the add sheet, the weighted field fills the row width left beside the
                // spacer and the fetch button.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The keyboard options leave capitalization at its default, while the Uri type
                    // and the Done action match the add sheet.
                    OutlinedTextField(
                        value = url.value,
                        onValueChange = {
                            url.value = it
                        },
                        modifier = Modifier.weight(weight = 0.7f),
                        label = { Text(text = "URL") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Uri,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                viewModel.getMetadata(url = url.value)
                                focusManager.clearFocus()
                            }
                        ),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = Color.Gray,
                            unfocusedBorderColor = Color.Gray,
                            focusedLabelColor = Color.Gray,
                            unfocusedLabelColor = Color.Gray
                        )
                    )
                    Spacer(modifier = Modifier.size(size = 8.dp))
                    // The fetch button asks for metadata for the field's current text. Its icon
                    // follows the last result, not the text being typed.
                    IconButton(
                        onClick = {
                            viewModel.getMetadata(url = url.value)
                        }
                    ) {
                        // Same ordered mapping: null, 400 or 604 show sync; 200 or 201 show done;
                        // anything else shows off.
                        when {
                            data == null || data.status == 400 ||
                                    data.status == 604 -> Icon(
                                imageVector = Icons.Default.CloudSync,
                                contentDescription = stringResource(
                                    R.string.content_description
                                )
                            )
                            data.status == 200 ||
                                    data.status == 201 -> Icon(
                                imageVector = Icons.Default.CloudDone,
                                contentDescription = stringResource(
                                    R.string.content_description
                                )
                            )
                            else -> Icon(
                                imageVector = Icons.Default.CloudOff,
                                contentDescription = stringResource(
                                    R.string.content_description
                                )
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.size(size = 8.dp))
                // Without a result, the title field and the preview card are left out.
                if (data != null) {
                    // Restarts on each different collected result and does nothing unless the
                    // status is 200 or 201.
                    LaunchedEffect(data) {
                        when {
                            data.status == 200 ||
                                    data.status == 201 -> {
                                // Hands over this sheet's own state holders, so any changes the
                                // helper makes land in the edit sheet's fields.
                                EditUrlContentDialogFetchTitle(
                                    metaDataData = data,
                                    title = title,
                                    previousUrl = previousUrl,
                                    url = url
                                ).update()
                            }
                        }
                    }
                    Spacer(modifier = Modifier.size(size = 16.dp))
                    // The title field here can be edited at any time after a result arrives,
                    // including before the helper has run.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Done only clears focus, so finishing the title never triggers a new
                        // fetch.
                        OutlinedTextField(
                            value = title.value,
                            onValueChange = {
                                title.value = it
                            },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text(text = "Title") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Text,
                                imeAction = ImeAction.Done
                            ),
                            keyboardActions = KeyboardActions(
                                onDone = {
                                    focusManager.clearFocus()
                                }
                            ),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = Color.Gray,
                                unfocusedBorderColor = Color.Gray,
                                focusedLabelColor = Color.Gray,
                                unfocusedLabelColor = Color.Gray
                            )
                        )
                    }
                    Spacer(modifier = Modifier.size(size = 8.dp))
                    // A bordered preview card with the padding applied inside its 1 dp outline.
                    Column(
                        modifier = Modifier
                            .border(
                                width = 1.dp,
                                color = Color.Gray,
                                shape = RoundedCornerShape(size = 8.dp)
                            )
                            .padding(8.dp)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The page image is clipped to rounded corners and scaled to fill the
                            // height it is given.
                            ImageHandler().ImagePainter(
                                url = data.image,
                                contentScale = ContentScale.FillHeight,
                                modifier = Modifier.clip(
                                    RoundedCornerShape(12.dp)
                                )
                            )
                        }
                        Spacer(modifier = Modifier.size(size = 8.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Adds the 40 dp icon box only for a non-null icon; otherwise the row
                            // holds just the 4 dp spacer and the title.
                            if (data.icon != null) {
                                Box(
                                    modifier = Modifier
                                        .height(height = 40.dp)
                                ) {
                                    ImageHandler().ImagePainter(
                                        url = data.icon,
                                        contentScale = ContentScale.FillHeight,
                                        modifier = Modifier
                                            .fillMaxHeight()
                                    )
                                }
                            }
                            Spacer(modifier = Modifier.size(size = 4.dp))
                            // Mirrors the title state, so the preview follows every edit in the
                            // title field.
                            Text(text = title.value)
                        }
                        Spacer(modifier = Modifier.size(size = 8.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The italic url appears only when the result has a description, as in
                            // the add sheet.
                            if (data.description != null) {
                                Text(
                                    text = url.value,
                                    fontStyle = FontStyle.Italic
                                )
                            }
                        }
                        Spacer(modifier = Modifier.size(size = 8.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Shows the description from the result, and only when it is non-null.
                            if (data.description != null) {
                                Text(
                                    text = data.description.toString()
                                )
                            }
                        }
                        // A trailing 8 dp gap inside the bordered card below the description row.
                        Spacer(modifier = Modifier.size(size = 8.dp))
                    }
                }
            }
        }
    }
}

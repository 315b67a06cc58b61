/*
 * Holds the bottom sheets for adding content and for creating or editing a text item, plus a
 * helper that finds the hosting activity. The add sheet starts the launchers it is given with MIME
 * types and swaps itself for the text or link sheet through view model flags. The text sheets
 * share TextForm and sit on BottomDialog. Each one writes only to state it owns or to the view
 * model, and closes on back through its own flag.
 */
package net.dallarex.bam.ui.components

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.localModels.UpdateContent
import net.dallarex.bam.viewModels.MainViewModel

/** The activity that hosts the composition (activity-compose 1.9 has no LocalActivity of its own). */
object LocalActivity {
    /**
     * Walks the context chain at each read, so the result follows whichever context the
     * composition supplies.
     */
    val current: Activity?
        @Composable @ReadOnlyComposable
        get() {
            var context: Context? = LocalContext.current
            // Unwraps one wrapper layer per loop through baseContext; it stops at the first
            // Activity, or at a context that is not a wrapper.
            while (context is ContextWrapper) {
                if (context is Activity) return context
                context = context.baseContext
            }
            // This is reached when the chain ends without an Activity, so callers must handle
            // null.
            return null
        }
}

/**
 * The sheet of ways to add content: images and videos from the gallery, audio and files from the
 * documents picker, text and links. What is imported goes into the open album, if there is one.
 */
@Composable
fun AddContentDialog(
    viewModel: MainViewModel,
    launcher: ManagedActivityResultLauncher<String, List<@JvmSuppressWildcards Uri>>,
    docLauncher: ManagedActivityResultLauncher<Array<String>, List<@JvmSuppressWildcards Uri>>,
) {
    val albums = viewModel.albums.collectAsState().value
    // With Unit as the key, this runs once on entry, using the albums list as it was then. It sets
    // the upload targets to the ids of every album in that list, an empty list if there are none.
    LaunchedEffect(Unit) { viewModel.setUploadAlbums(albums.map { it.id }) }
    BackHandler { viewModel.setOpenAddContentDialog(false) }
    BottomDialog {
        Text(text = stringResource(R.string.add_content), color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.titleLarge)
        // The picker launches keep this sheet open; images and videos use the String launcher,
        // while audio and any file use the array launcher.
        TextButton(onClick = { launcher.launch("image/*") }) { Text(stringResource(R.string.add_images)) }
        TextButton(onClick = { launcher.launch("video/*") }) { Text(stringResource(R.string.add_videos)) }
        TextButton(onClick = { docLauncher.launch(arrayOf("audio/*")) }) { Text(stringResource(R.string.add_audio)) }
        TextButton(onClick = { docLauncher.launch(arrayOf("*/*")) }) { Text(stringResource(R.string.add_file)) }
        // The order closes this sheet first and then opens the text sheet, so only one of the two
        // flags is true at a time.
        TextButton(onClick = {
            viewModel.setOpenAddContentDialog(false)
            viewModel.setOpenAddTextContentDialog(true)
        }) { Text(stringResource(R.string.create_text)) }
        TextButton(onClick = {
            viewModel.setOpenAddContentDialog(false)
            viewModel.setOpenAddUrlContentDialog(true)
        }) { Text(stringResource(R.string.create_link)) }
    }
}

/** A new text item: its title and text (a text that another app shared is taken over, once). */
@Composable
fun AddTextContentDialog(viewModel: MainViewModel) {
    val title = remember { mutableStateOf("") }
    // Takes the shared text once at first composition; the effect below clears it afterwards, so
    // reopening the sheet starts empty.
    val text = remember { mutableStateOf(viewModel.shareText.value) }
    LaunchedEffect(Unit) { viewModel.setShareText("") }
    BackHandler { viewModel.setOpenAddTextContentDialog(false) }
    BottomDialog {
        TextForm(stringResource(R.string.create_text), title, text)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = { viewModel.setOpenAddTextContentDialog(false) }) { Text(stringResource(R.string.cancel)) }
            // Save needs non-blank text, but the title may be empty; saving does not close the
            // sheet here.
            TextButton(
                enabled = text.value.isNotBlank(),
                onClick = { viewModel.createContent(title = title.value, text = text.value) }
            ) { Text(stringResource(R.string.save)) }
        }
    }
}

/** The title and text of the text item on the detail pager's page. */
@Composable
fun EditTextContentDialog(viewModel: MainViewModel) {
    val contentData = viewModel.contentData.collectAsState().value
    val page = viewModel.detailPagerPage.collectAsState().value
    // getOrNull turns a page past the end of the list into null. Then both fields start empty and
    // save stays disabled.
    val item = contentData.getOrNull(page)
    // remember has no key, so the fields keep the first page's values even if the pager page
    // changes while the sheet is open.
    val title = remember { mutableStateOf(item?.title ?: "") }
    val text = remember { mutableStateOf(item?.full ?: "") }
    BackHandler { viewModel.setOpenEditTextContentDialog(false) }
    BottomDialog {
        TextForm(stringResource(R.string.edit_text), title, text)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = { viewModel.setOpenEditTextContentDialog(false) }) { Text(stringResource(R.string.cancel)) }
            TextButton(
                enabled = item != null && text.value.isNotBlank(),
                onClick = { item?.let { viewModel.updateContent(it.id, UpdateContent(title.value, text.value)) } }
            ) { Text(stringResource(R.string.save)) }
        }
    }
}

/**
 * Title is a single line, while the text field takes several lines and is at least 150dp tall.
 */
@Composable
private fun TextForm(heading: String, title: MutableState<String>, text: MutableState<String>) {
    Text(text = heading, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleLarge)
    OutlinedTextField(value = title.value, onValueChange = { title.value = it }, singleLine = true,
        label = { Text(stringResource(R.string.title)) }, modifier = Modifier.fillMaxWidth())
    OutlinedTextField(value = text.value, onValueChange = { text.value = it },
        label = { Text(stringResource(R.string.text)) }, modifier = Modifier.fillMaxWidth().heightIn(min = 150.dp))
}

/** The sheet the add dialogs sit on, rising from the bottom; taps on it stay on it. */
@Composable
private fun BottomDialog(content: @Composable () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        // The empty click handler consumes taps on the sheet, and null indication means no ripple
        // is shown.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .clickable(interactionSource = interactionSource, indication = null) {}
        ) {
            // The background comes before the padding, so the colour fills the 12dp inset. Scroll
            // comes last, so long content scrolls inside the sheet.
            Column(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.secondaryContainer)
                    .padding(12.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) { content() }
        }
    }
}

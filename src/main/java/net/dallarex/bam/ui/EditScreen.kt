/*
 * Shows the content the view model has just created, between a top bar and a bottom bar: video/mp4
 * content plays in an ExoPlayer, and any other type is drawn by ImageHandler. State is read from
 * MainViewModel flows, and each action sets view model flags instead of navigating directly. The
 * edit button closes this screen and opens an editor chosen by the content type. The share button
 * passes a ShareItem to share with a result launcher, and the save and upload buttons open the
 * album list with a uri queued for import. The system back gesture and the close button both lead
 * to a discard dialog.
 */
package net.dallarex.bam.ui

import android.app.Activity
import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import net.dallarex.bam.ui.components.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.localModels.shareItem.ShareItem
import net.dallarex.bam.isGestureNavigationMode
import net.dallarex.bam.ui.components.utility.ImageHandler
import net.dallarex.bam.ui.components.utility.dpToSp
import net.dallarex.bam.ui.components.utility.share
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun EditScreen(viewModel: MainViewModel) {
    val currentPhotoPath = remember { mutableStateOf<Bitmap?>(null) }
    val createdContentUri = viewModel.createdContentUri.collectAsState().value
    val createdContentPDFUri = viewModel.createdContentPDFUri.collectAsState().value
    val sourceUri = viewModel.sourceUri.collectAsState().value
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val activity = LocalActivity.current
    // Holds the last result from the share launcher. Its resultCode starts at 3, and the launcher
    // callback puts it back to 3 after a RESULT_FIRST_USER result.
    val activityResult = remember { mutableStateOf(ActivityResult(3, null)) }
    val startForResult = remember {
        ActivityResultContracts.StartActivityForResult()
    }
    val showMessageDialog = remember { mutableStateOf(false) }

    val albums = viewModel.albums.collectAsState().value

    val coroutineScope = rememberCoroutineScope()
    // While this screen is composed, the system back press is intercepted and opens the discard
    // dialog, so going back never closes the screen without that choice.
    BackHandler { showMessageDialog.value = true }
    // Runs when the activity started by share returns. It logs the result and stores it in
    // activityResult before the when blocks below read it.
    val launcherShare = rememberLauncherForActivityResult(startForResult) { result ->
        LogUtils.debug("activityResult", result.toString())
        activityResult.value = result
        when(result.resultCode){
            Activity.RESULT_OK -> {

            }
            Activity.RESULT_CANCELED -> {

            }
        }
        // RESULT_FIRST_USER has the value 1. activityResult was set to this result just above, so
        // the log prints 1, and the stored value then goes back to the starting code 3.
        when(result.resultCode){
            Activity.RESULT_FIRST_USER -> {
                LogUtils.debug("postOtherShareResult", activityResult.value.resultCode.toString())
                activityResult.value = ActivityResult(3, null)
            }
        }
        when(result.resultCode){
            // A result code of 2 is only logged, and activityResult keeps that result.
            2 -> {
                LogUtils.debug("postOtherShareResult", activityResult.value.resultCode.toString())
            }
        }
    }
    Box(modifier = Modifier) {
        // Under gesture navigation the bottom padding is 0 dp; otherwise it is 50 dp, leaving room
        // for the navigation buttons.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(
                    top = 40.dp,
                    bottom = if (isGestureNavigationMode(LocalContext.current.applicationContext.contentResolver)) 0.dp else 50.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(55.dp)
                    .padding(start = 8.dp, end = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Picks the editor from the MIME-like type of the created content. Each branch
                // closes this screen before setting the flag that opens its editor. "image/jpeg"
                // and "application/octet-stream" open CESDK, "template" opens the design editor,
                // and "video" or "video/mp4" opens VESDK. Any other type, including null, does
                // nothing. A "video" item without "/mp4" is previewed through the image branch
                // below but still edited in VESDK.
                IconButton(
                    onClick = {
                        LogUtils.debug("editedType", createdContentUri.toString())
                        when(createdContentUri.type){
                            "image/jpeg","application/octet-stream" -> {
                                viewModel.setOpenEditScreen(false)
                                viewModel.setOpenCESDK(true)
                            }
                            "template" -> {
                                viewModel.setOpenEditScreen(false)
                                viewModel.setOpenDesignEditor(true)
                            }
                            "video", "video/mp4" -> {
                                viewModel.setOpenEditScreen(false)
                                viewModel.setOpenVESDK(true)
                            }
                        }
                    },
                    enabled = true
                ) {
                    Icon(
                        imageVector = Icons.Filled.Edit,
                        contentDescription = stringResource(R.string.edit),
                        tint = MaterialTheme.colorScheme.onBackground,
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .size(22.dp)
                    )
                }

                // Asks for confirmation instead of closing, in the same way as the back handler.
                TextButton(
                    {
                        showMessageDialog.value = true
                    }
                ) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = stringResource(R.string.cancel),
                        tint = MaterialTheme.colorScheme.onBackground,
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .size(22.dp)

                    )


                }
            }
            // The preview height is the screen height minus the space taken by the other parts.
            // With gesture navigation that is 155 dp (40 top padding plus two 55 dp rows, plus 5
            // spare). Otherwise it is 200 dp, which adds the 50 dp bottom padding. For example, an
            // 800 dp screen with button navigation gives a 600 dp preview.
            Row(
                modifier = Modifier
                    .height((configuration.screenHeightDp - (if (isGestureNavigationMode(LocalContext.current.applicationContext.contentResolver)) 155 else 200)).dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                Box(modifier = Modifier
                    .fillMaxSize()
                ) {
                    val it =  createdContentUri
                    LogUtils.debug("editedCont", it.toString())
                    if(listOf(it).isNotEmpty()){
                        if(it.type == "video/mp4"){
                            // The player is kept across recompositions and is built again only
                            // when the context changes.
                            val player = remember(context) {
                                ExoPlayer.Builder(context).build()
                            }
                            // The !! throws if a video/mp4 item has no uri. The media item is set
                            // and prepared when the player or the uri changes, not on every
                            // recomposition of this branch.
                            LaunchedEffect(player, it.uri) {
                                player.setMediaItem(MediaItem.fromUri(it.uri!!))
                                player.prepare()
                            }

                            // Releases the player when the video branch leaves composition or the
                            // player instance changes, so a replaced or dropped player frees its
                            // decoder.
                            DisposableEffect(player) {
                                onDispose { player.release() }
                            }

                            // The factory runs once per view. It binds the PlayerView to the
                            // remembered player, and RESIZE_MODE_FIT scales the video to fit the
                            // box while keeping its aspect ratio.
                            AndroidView(
                                factory = { ctx ->
                                    PlayerView(ctx).apply {
                                        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                                        setPlayer(player)
                                    }
                                },
                                modifier = Modifier.align(Alignment.Center)
                            )
                        }else{
                            // One of 200, 400 or 500 is drawn once and used for both request
                            // dimensions.
                            val ranNum = remember { (0..2).random() }
                            val list = listOf(200,400,500)
                            // parameter gets a new nanoTime string on every recomposition of this
                            // branch, while the size stays fixed through ranNum.
                            ImageHandler().ImagePainter(
                                uri =  it.uri,
                                size = listOf(list[ranNum],list[ranNum]),
                                parameter =  System.nanoTime().toString(),
                                modifier =  Modifier.fillMaxSize(),
                                contentScale =    ContentScale.Fit

                            )

                        }
                    }

                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(55.dp)
                    .padding(start = 8.dp, end = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Template content gets an upload button instead of share, and the upload uses the
                // PDF uri rather than the content uri.
                if(createdContentUri.type == "template"){
                    TextButton(
                        {
                            // The album list opens and the mini menu type is set even when the PDF
                            // uri is null. In that case the import list is not set.
                            coroutineScope.launch(Dispatchers.IO) {
                                viewModel.setMiniMenuType("upload")
                                viewModel.setOpenShareAlbumsList(true)
                                createdContentPDFUri.uri?.let { uri ->
                                    viewModel.setImportMediaUriList(listOf(uri))
                                }
                            }

                        }
                    ) {
                        Text(stringResource(R.string.upload))
                    }
                }else{
                    IconButton(
                        {
                            LogUtils.debug("it.type", createdContentUri?.type.toString())
                            LogUtils.debug("it.type", createdContentUri.type.toString())
                            // Shares the single content uri as a string, tagged with the content
                            // type. The result returns through launcherShare to the callback
                            // above.
                            share(
                                ShareItem(
                                    0,
                                    null,
                                    uriList = listOf(createdContentUri.uri.toString()),
                                    type = createdContentUri.type,
                                ),
                                context,
                                launcherShare
                            )
                        }
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Share,
                            contentDescription = stringResource(R.string.share),
                            tint = MaterialTheme.colorScheme.onBackground,
                            modifier = Modifier
                                .padding(horizontal = 8.dp)
                                .size(22.dp)
                        )
                    }
                }

                // Opens the album list in "upload" mode with the created content uri queued for
                // import. When that uri is null, only the list is opened. The label reads "save as
                // image" for templates and "save as copy" for everything else.
                TextButton(
                    {
                        coroutineScope.launch(Dispatchers.IO) {
                            viewModel.setMiniMenuType("upload")
                            viewModel.setOpenShareAlbumsList(true)
                            createdContentUri.uri?.let { uri ->
                                viewModel.setImportMediaUriList(listOf(uri))
                            }
                        }

                    }
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Text(
                            text = stringResource(if(createdContentUri.type == "template") R.string.save_as_image else R.string.save_as_copy),
                            color = MaterialTheme.colorScheme.onBackground,
                            fontSize = dpToSp(15.dp)
                        )
                    }

                }
            }
        }

        // Dismissing the dialog by tapping outside it, or pressing "keep editing", only hides it.
        // Pressing "discard" clears the selected content list and then closes the edit screen.
        if (showMessageDialog.value){
            AlertDialog(
                onDismissRequest = { showMessageDialog.value = false },
                confirmButton = {
                    TextButton(
                        {
                            viewModel.setSelectedContentList(clear = true)
                            viewModel.setOpenEditScreen(false)
                        }
                    ) {
                        Text(
                            text = stringResource(R.string.discard),
                            color = MaterialTheme.colorScheme.onBackground,
                            fontSize = dpToSp(15.dp)
                        )
                    }
                },
                dismissButton = {
                    TextButton(
                        {
                            showMessageDialog.value = false
                        }
                    ) {
                        Text(
                            text = stringResource(R.string.keep_editing),
                            color = MaterialTheme.colorScheme.onBackground,
                            fontSize = dpToSp(15.dp)
                        )
                    }
                },
                title = {
                    Text(
                        text = stringResource(R.string.discard_edit),
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = dpToSp(17.dp)
                    )
                },
                text = {
                    Text(
                        text = stringResource(R.string.discard_edit_desc),
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = dpToSp(14.dp)
                    )
                },
            )
        }
    }

}

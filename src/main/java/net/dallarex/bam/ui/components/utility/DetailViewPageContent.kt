/*
 * Renders one page of a pager of content items, picking the layout from each item's type string.
 * Video and audio play through an ExoPlayer shown in a PlayerView. Image, template and file items
 * show a clickable picture, text items a titled scrolling card, and url items a link preview card.
 * DetailViewPageContent keeps the pager state, item list, paging links and callbacks, and its
 * invoke operator is called once per composed page with that page's index. On each page it may
 * call detailViewLoadNext near the end of the list, and it calls viewTargetPage when scrolling
 * stops, both from effects that run as the page enters composition.
 */
package net.dallarex.bam.ui.components.utility

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import kotlinx.coroutines.CoroutineScope
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.apiModels.getContent.Links
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

/**
 * Holds everything a page needs so that the pager can call the instance like a function; the
 * constructor values are shared by every page, and only the page index passed to invoke differs
 * between calls.
 */
@OptIn(ExperimentalPermissionsApi::class)
internal class DetailViewPageContent(
    private val pagerState: PagerState,
    private val items: List<ContentData>,
    private val contentLinks: Links,
    private val scope: CoroutineScope,
    private val viewModel: MainViewModel,
    private val context: Context,
    private val dataSourceFactory: DataSource.Factory,
    private val permissionState: PermissionState,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val uriHandler: UriHandler
) {
     // The content of each page in the pager
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        // Logs the pager's current page, not the page being composed, so neighbouring pages
        // composed together log the same number.
        LogUtils.debug("pagerStatepage", pagerState.currentPage.toString())
        // Fires on the second-to-last page, and only while the paging links carry a next link;
        // with 10 items, composing page 8 triggers it. LaunchedEffect(Unit) runs once each time
        // this page enters composition, not on every recomposition.
        if (page == items.size - 2 && contentLinks.next != null) {
            LaunchedEffect(Unit) {
                detailViewLoadNext(scope, viewModel, contentLinks)
            }
        }
        // The 100dp bottom padding keeps all page content clear of the bottom strip of the screen,
        // and content is centred in what remains.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 100.dp),
            contentAlignment = Alignment.Center
        ) {
            //effect while page is not scrolling
            if (!pagerState.isScrollInProgress) {
                // The effect sits inside the condition, so it enters composition each time
                // scrolling stops and leaves when scrolling starts. Each settle therefore reruns
                // viewTargetPage, once for every page composed at that moment.
                LaunchedEffect(Unit) { viewTargetPage(viewModel, items, pagerState) }
            }

            // Display the content based on its type

            if (items[page].type == "video" || items[page].type == "audio") {
                //create exoplayer
                val player = remember(context) {
                    // The player is remembered with only the context as key, so it survives
                    // recompositions of this page. Only video gets the injected data source
                    // factory; audio uses the default factory's own data source.
                    val mediaServ = if (items[page].type!="audio"){
                        DefaultMediaSourceFactory(context).setDataSourceFactory(dataSourceFactory)
                    } else {
                        DefaultMediaSourceFactory(context)
                    }
                    ExoPlayer.Builder(context)
                        .setMediaSourceFactory(mediaServ)
                        .build()
                }
                //set url & play
                LaunchedEffect(Unit) {
                    // prepareExoPlayer gets the whole list plus the index, so it can read this
                    // page's item; it runs once per entry into composition.
                    prepareExoPlayer(items, page, player)
                }

                //free memory
                DisposableEffect(player) {
                    // Releasing on dispose frees the player when the page leaves composition, for
                    // example after scrolling a few pages away. Without it, every video page
                    // visited would keep its own decoder and buffers.
                    onDispose { player.release() }
                }

                //render video
                val controlsVisible = remember { mutableStateOf(true) }
                // The factory builds the PlayerView once. The update block reruns on
                // recomposition, rebinding the player and replacing the controller listener so it
                // keeps writing to this page's controlsVisible state.
                AndroidView(
                    factory = { context ->
                        //playerView
                        PlayerView(context).apply {
                            // FIT keeps the media's aspect ratio and letterboxes it inside the
                            // view rather than cropping or stretching it.
                            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                            this.player = player
                                                                    }
                    }, modifier = Modifier.align(Alignment.Center), update = {
                        it.player = player

                        // Set up the listener to get visibility changes
                        it.setControllerVisibilityListener(PlayerView.ControllerVisibilityListener { visibility ->
                            controlsVisible.value = visibility == View.VISIBLE
                        })

                    }
                )
                // controlsVisible starts true and then follows the player's controller, so the
                // audio panel fades in and out with the playback controls. The panel never shows
                // for video.
                AnimatedVisibility(
                    visible = items[page].type=="audio"&& controlsVisible.value,
                    enter = fadeIn(),
                    exit = fadeOut(),
                ) {
                    audioPanel(items, page)
                }
            } else if (items[page].type == "image" || items[page].type == "template" || items[page].type == "file") {
                // For images the full-size URL is loaded; file and template items show their
                // preview instead.
                Column{
                    //create instance of image handler
                    val imageHandler = ImageHandler()

                    //get image uri. use preview if not image (known to be file or template)
                    val uri =
                        if (items[page].type == "image") items[page].full else items[page].preview

                    //scaling sizes
                    val amt = remember { (0..2).random() }
                    // amt is remembered, so one of these three sizes is picked at random once per
                    // page and kept across recompositions. For example, amt = 1 requests a 400 by
                    // 400 image.
                    val pass = listOf(200, 400, 500)

                    //open file content on click
                    val clickEvent = Modifier.fillMaxSize().clickable {
                        // Only file items react to a click; clicks on image and template items do
                        // nothing.
                        if (items[page].type == "file") {
                            // Below API 29 the click is gated on the permission state. From API 29
                            // on, the request passes the activity result launcher instead and
                            // skips the permission check.
                            if (Build.VERSION.SDK_INT<29){
                                //if /not/ granted
                                if (!permissionState.status.isGranted){

                                    // Only raises the permission flag in the view model; the file
                                    // is not opened on this click. A later click after the
                                    // permission is granted takes the else branch.
                                    viewModel.setShowPermission(true)


                                // ask permission, in order to launch file
                                } else {
                                    // With a null full URL the click does nothing; otherwise a
                                    // redirect is requested for this single item with toOpen set.
                                    items[page].full?.let { viewModel.getRedirect(url = it, items = listOf(items[page]), toOpen = true) }
                                }
                            } else {
                                items[page].full?.let {
                                    viewModel.getRedirect(
                                        url = it, items = listOf(items[page]), launcher = launcher, toOpen = true)
                                }
                            }
                        }
                    }

                    //image
                    imageHandler.ImagePainter(
                        url = uri,
                        contentScale = ContentScale.FillBounds,
                        modifier = clickEvent,
                        size = listOf(pass[amt], pass[amt])
                    )
                }
            } else if (items[page].type == "text") {
                // The text card takes 70% of the page height and 90% of its width, leaving margin
                // around it inside the centred Box.
                Column(
                    modifier = Modifier
                        .fillMaxHeight(0.7f)
                        .fillMaxWidth(0.9f)
                        .padding(4.dp)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                colorResource(id = R.color.text_content_blue),
                                RoundedCornerShape(16.dp)
                            )
                            .padding(4.dp)
                    ) {
                        // The title, spacers and divider are all skipped when the item has no
                        // title, so the body then starts at the top of the card.
                        items[page].title?.let {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth(),
                                verticalAlignment = Alignment.Top
                            ) {
                                // Capping the title at 50dp with its own scroll stops a long title
                                // from pushing the body text down; the extra lines scroll within
                                // the cap.
                                Text(
                                    text = it,
                                    modifier = Modifier
                                        .heightIn(min = 0.dp, max = 50.dp)
                                        .verticalScroll(rememberScrollState()),
                                    color = colorResource(id = R.color.background),
                                    fontWeight = FontWeight.Bold,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                            Spacer(modifier = Modifier.size(2.dp))
                            HorizontalDivider(
                                modifier = Modifier.fillMaxWidth(),
                                color = Color.Gray
                            )
                            Spacer(modifier = Modifier.size(2.dp))
                        }

                        // The body scrolls on its own, separately from the title, within the
                        // card's fixed height.
                        items[page].full?.let {
                            Text(
                                text = it,
                                modifier = Modifier
                                    .verticalScroll(rememberScrollState()),
                                color = colorResource(id = R.color.background),
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                }
            } else if (items[page].type == "url") {
                LogUtils.debug("itsEarl", items[page].type.toString())

                // SpaceBetween spreads this column's children over the 70% height; it holds the
                // clickable preview box.
                Column(modifier = Modifier.fillMaxHeight(0.7f).fillMaxWidth(0.9f)
                    .padding(4.dp), verticalArrangement = Arrangement.SpaceBetween) {

                    //clickable mod
                    val clickMod = Modifier
                        .wrapContentSize()
                        .background(
                            MaterialTheme.colorScheme.background,
                            RoundedCornerShape(12.dp)
                        ).clip(RoundedCornerShape(12.dp))
                        .clickable {
                            //open the link
                            if (items[page].type == "url") {
                                // openUri can throw when no app can handle the link. The exception
                                // is only logged, so a bad link leaves the page as it is.
                                try {
                                    items[page].full?.let { uriHandler.openUri(it) }
                                } catch (e: Exception) {
                                    LogUtils.debug(
                                        "LinkFailure",
                                        "link failed to open: ${items[page].full}"
                                    )
                                }

                            }
                        }


                    Box(
                        modifier = clickMod,
                        contentAlignment = Alignment.TopStart


                    ) {

                        // web is assigned only when a preview exists, and it is read only inside
                        // that same branch.
                        lateinit var web: ImageHandler
                        items[page].preview?.let {
                            web = ImageHandler()
                            // The 60dp bottom padding leaves room below the preview image for the
                            // title and domain strip anchored at the box's bottom start.
                            web.ImagePainter(
                                url = it,
                                contentScale = ContentScale.FillWidth,
                                modifier = Modifier.padding(bottom = 60.dp).align(Alignment.TopCenter)
                                    .fillMaxWidth()
                            )
                        }

                        //title and domain
                        Column(
                            modifier = Modifier.align(Alignment.BottomStart)
                                .background(MaterialTheme.colorScheme.background)
                        ) {
                            // The title row is present but empty when the item has no title, so
                            // the domain row then sits alone at the bottom.
                            Row(
                                modifier = Modifier
                                    .padding(start = 6.dp, end = 6.dp),
                                verticalAlignment = Alignment.CenterVertically


                            ) {
                                items[page].title?.let {
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // The title is limited to two lines and 60dp in height;
                                        // dpToSp turns the dp size into a font size.
                                        Text(
                                            text = it,
                                            modifier = Modifier
                                                .heightIn(min = 0.dp, max = 60.dp)
                                                .verticalScroll(rememberScrollState()),
                                            color = MaterialTheme.colorScheme.onBackground,
                                            fontSize = dpToSp(14.dp),
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 2
                                        )
                                    }
                                }
                            }
                            Row(
                                modifier = Modifier
                                    .padding(start = 6.dp, end = 6.dp),
                                verticalAlignment = Alignment.CenterVertically


                            ) {
                                items[page].full?.let {
                                    val displayUrl = it.split("https://","http://", "www.").firstOrNull { part -> part.isNotEmpty() }.orEmpty().substringBefore("/").lowercase()
                                    Text(
                                        text = displayUrl,
                                        modifier = Modifier
                                            .heightIn(min = 0.dp, max = 50.dp),
                                        color = Color.Gray,
                                        fontSize = dpToSp(12.dp),
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** Over an audio item's controls: its title and file name. */
@Composable
private fun audioPanel(items: List<ContentData>, page: Int) {
    // The full-width transparent black background keeps the white text readable over the player
    // controls behind it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.transparentBlack))
            .padding(12.dp)
    ) {
        // A missing title becomes an empty line, while the file name row is left out entirely when
        // absent.
        Text(text = items[page].title ?: "", color = Color.White)
        items[page].original_filename?.let { Text(text = it, color = Color.White) }
    }
}

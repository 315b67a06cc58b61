/*
 * Draws a keyboard panel in Compose: a 375dp surface split into a left column (logo, album
 * navigation, backspace key) and a two-column grid of content items, with a loading overlay on
 * top. Data reaches it from Repository flows and LiveData collected as state, and loading starts
 * once from an effect when the screen first appears. The remembered states openAlbums,
 * searchBarQuery and isLoading are handed by reference to AlbumList, AlbumsAnimatedContent and the
 * grid items, so a change made in one panel recomposes the others. Backspace works by collecting
 * the button's interaction stream, not through onClick. FixedHeightBox, KeyboardKey and
 * isGestureNavigationMode are helpers for layout, typing a single key into the IMEService
 * connection, and choosing the bottom inset.
 */
package net.dallarex.bam.ui.customKeyboard

import android.content.ContentResolver
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.provider.Settings
import android.webkit.MimeTypeMap
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.io.File
import kotlin.io.extension
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.network.Repository
import net.dallarex.bam.utility.LogUtils

/**
 * Takes shareItem, which is passed down to each grid item, and myRepository, which is the single
 * source of every list shown here and is also handed to the child panels so they can trigger
 * further loads.
 */
@Composable
fun KeyboardScreen(shareItem: (String, Uri, Context) -> Unit, myRepository: Repository) {
    val lazyGridState = rememberLazyGridState()
    val lazyColumnState = rememberLazyListState()
    // Starts as null until the repository emits, so the album list must accept a missing taxonomy.
    val taxonomyData = myRepository.taxonomyData.collectAsState(null).value

    // Collect the Flow data
    val albumData = myRepository.keyboardContentData.collectAsState(initial = null).value
    // Feeds only AlbumsAnimatedContent; it is null until the first emission, like the other
    // collected values.
    val viewKeyboardTeamData = myRepository.viewKeyboardTeamData.collectAsState(null).value
    // observeAsState gives null until the LiveData has a value, hence the nullable type.
    val userDataViewKeyboard: UserDataData? = myRepository.userData.observeAsState().value
    // Shared with both panels: false shows AlbumList, true shows AlbumsAnimatedContent.
    var openAlbums = remember { mutableStateOf(false) }
    // Holds the search text typed in the album panels; the grid reads it only to decide whether an
    // empty result means "no results".
    var searchBarQuery = remember { mutableStateOf("") }

    // CoroutineScope
    val coroutineScope = rememberCoroutineScope()
    // Read on every recomposition from the backend setting, so a switch of environment changes
    // the endpoint on the next recomposition.
    val apiEndpoint = PreferenceHelper.baseUrl
    // Passed only to AlbumsAnimatedContent, so content requests there follow the current base URL.
    val url = "$apiEndpoint/api/content"

    // Set by the child panels and grid items during loads; it hides the "no results" item and
    // shows the overlay spinner.
    var isLoading = remember { mutableStateOf(false) }

    fun getFileType(
            filePath: String, context: Context
    ): String? {
        val file = File(filePath)
        if (file.exists()) {
            val uri = Uri.fromFile(file)
            return if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
                context.contentResolver.getType(uri)
            } else {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        file.extension.lowercase()
                )
            }
        }
        return null

    }

    // contentScale and modifier are created here once per recomposition and shared by every grid
    // item, so all thumbnails fill their cell and crop the same way.
    val contentScale = ContentScale.Crop
    val modifier =  Modifier.fillMaxSize()


    // Logging recomposition
    LogUtils.debug("recompose", albumData.toString())

    // Check if dark mode is enabled
    val isDarkMode =
            Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    // Load content when the composable first opens
    LaunchedEffect(key1 = Unit) {
        // Keyed on Unit, so this runs once when the screen enters composition; albumData is the
        // value seen at that first composition, not later emissions.
        coroutineScope.launch(Dispatchers.IO) {
            loadTaxonomy(myRepository, albumData)
        }
    }


    val context = LocalContext.current
    // Captured here because LocalViewConfiguration and LocalContext can only be read during
    // composition, while handleKeyInteraction runs inside the effect below.
    val viewConfiguration = LocalViewConfiguration.current

    // One source shared by every grid item, so they all report presses through the same stream.
    val interactionSource = remember { MutableInteractionSource() }
    val backspaceInteractionSource = remember { MutableInteractionSource() }

    // Keyed on the remembered source, so the collector starts once and lives as long as the screen
    // stays composed.
    LaunchedEffect(key1 =  backspaceInteractionSource) {
        // Created once per collector and passed by reference, so successive handleKeyInteraction
        // calls share one mutable flag across interactions. collectLatest cancels the previous
        // call when a new interaction arrives; for example, a Release arriving cancels the work
        // started by the earlier Press.
        var job = Ref.BooleanRef()
        backspaceInteractionSource.interactions.collectLatest { interaction ->
            handleKeyInteraction(interaction, context, job, viewConfiguration)
        }
    }

    // Makes sure the images folder exists under the app cache; the check runs on every
    // recomposition and a failed mkdirs is not reported.
    val cacheDir = File(context.cacheDir, "images")
    if (!cacheDir.exists()) {
        cacheDir.mkdirs()
    }

    // Both colour resources are resolved here, so the surface follows the same system night-mode
    // flag as the rest of the screen.
    val keyboardBackgroundColor = if (isDarkMode) colorResource(id = R.color.keyboardBackgroundDark) else colorResource(id = R.color.keyboardBackgroundLight)

    Surface(modifier = Modifier
            .height(375.dp)
            .fillMaxWidth(), color = keyboardBackgroundColor) {


        // Bottom padding reserves room for the system navigation area: 35dp under gesture
        // navigation, 55dp otherwise (three-button or when the setting is absent).
        val isGestureEnabled = isGestureNavigationMode(LocalContext.current.applicationContext.contentResolver)
        val height = if(isGestureEnabled) 35.dp else 55.dp
                // Row holding the left side column and the search result area
                Row(modifier = Modifier.fillMaxSize().padding(0.dp, 0.dp,0.dp, height), verticalAlignment = Alignment.Top) {

                        // Parent container for left side, spanning 35% width and full height
                        Column(
                                modifier = Modifier
                                    .fillMaxWidth(0.35f)
                                    .fillMaxHeight()
                                    .padding(3.dp),
                                verticalArrangement = Arrangement.SpaceBetween, // Top and bottom alignment
                                horizontalAlignment = Alignment.Start
                        ) {
                            // Logo and album lists
                            Column(modifier = Modifier.weight(0.9f),verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start) {

                                    // Centres the logo, which takes 30% of the left column's
                                    // width.
                                    Row(modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(top = 1.dp, bottom = 1.dp),
                                            horizontalArrangement = Arrangement.Center,
                                            verticalAlignment = Alignment.Top) {
                                        Image(
                                                painter = painterResource(id = R.drawable.smalllogo),
                                                contentDescription = null,
                                                modifier = Modifier.fillMaxWidth(0.3f)

                                        )
                                    }
                                    Spacer(modifier = Modifier.size(8.dp))

                                    Row(verticalAlignment = Alignment.Top) {
                                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {

                                            // The two AnimatedVisibility blocks use complementary
                                            // conditions on openAlbums, so only one panel is
                                            // visible when idle. During a switch both sit in the
                                            // same Box: the list slides out to the left by 300px
                                            // while the albums slide in from the right.
                                            androidx.compose.animation.AnimatedVisibility(
                                                    visible = !openAlbums.value,
                                                    enter = fadeIn() + slideInHorizontally(initialOffsetX = { -300 }),
                                                    exit = slideOutHorizontally(targetOffsetX = { -300 }) + fadeOut()
                                            ) {
                                                AlbumList(
                                                        isDarkMode,
                                                        lazyColumnState,
                                                        taxonomyData,
                                                        userDataViewKeyboard,
                                                        coroutineScope,
                                                        myRepository,
                                                        openAlbums,
                                                        searchBarQuery
                                                )
                                            }

                                            androidx.compose.animation.AnimatedVisibility(
                                                    visible = openAlbums.value,
                                                    enter = fadeIn() + slideInHorizontally(initialOffsetX = { 300 }),
                                                    exit = slideOutHorizontally(targetOffsetX = { 300 }) + fadeOut()
                                            ) {
                                                // AlbumsAnimatedContent returns a composable lambda,
                                                // which is invoked here with this AnimatedVisibility
                                                // scope as its receiver.
                                                AlbumsAnimatedContent(
                                                        isDarkMode,
                                                        lazyColumnState,
                                                        viewKeyboardTeamData,
                                                        userDataViewKeyboard,
                                                        coroutineScope,
                                                        myRepository,
                                                        url,
                                                        openAlbums,
                                                        searchBarQuery,
                                                        isLoading
                                                ).invoke(this)
                                            }
                                        }
                                    }

                            }
                            // Key colours are chosen from the same dark-mode flag: white text and
                            // border on dark gray, or black on light gray.
                            val backgroundColor = if (isDarkMode) Color.DarkGray else Color.LightGray
                            val textColor = if (isDarkMode) Color.White else Color.Black
                            val borderColor = if (isDarkMode) Color.White else Color.Black
                            // Takes the bottom 10% of the left column's height; the logo and album
                            // panels above take the other 90%.
                            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center, modifier = Modifier
                                .weight(0.1f)
                                .padding(1.dp)) {

                                    // onClick is empty on purpose: deleting is driven by the
                                    // effect collecting backspaceInteractionSource, which reacts
                                    // to press and release events instead of completed clicks.
                                    Button(
                                            colors = ButtonDefaults.buttonColors(
                                contentColor = textColor,
                                            containerColor = backgroundColor,
                            ),
                                            onClick = {},
                                            contentPadding = PaddingValues(0.dp),
                                            shape = RoundedCornerShape(8.dp),
                                            border = BorderStroke(1.dp, borderColor),

                                            interactionSource = backspaceInteractionSource,
                                            content = KeyboardScreenComposableSingletons.backspaceKeyLambda
                                    )
                                }

                        }

                        // Search result area (fills the rest of the row)
                        Box(
                                modifier = Modifier.fillMaxSize()
                                ,
                                contentAlignment = Alignment.TopStart) {
                            // Search results section
                            LazyVerticalGrid(
                                    modifier = Modifier.fillMaxSize(),
                                    columns = GridCells.Fixed(2),
                                    state = lazyGridState,

                            ) {
                                // maxCurrentLineSpan is 2 with two fixed columns, so this spacer
                                // fills a whole row above the results.
                                item(span = { GridItemSpan(maxCurrentLineSpan) }, content = KeyboardScreenComposableSingletons.gridSpacerLambda)
                                // All four conditions must hold for the "no results" row. For
                                // example, the query "cat" with an empty, already-loaded list and
                                // no load running shows it. A null list means nothing has been
                                // loaded yet, and a load in progress leaves the decision until it
                                // finishes.
                                if (searchBarQuery.value.isNotBlank() && albumData != null && !isLoading.value && albumData.isEmpty()
                                ) {
                                    item(span = { GridItemSpan(maxCurrentLineSpan) }) {
                                        // custom bit to say there are NO RESULTS
                                        NoContentGridItem(isDarkMode).invoke(this)
                                    }
                                } else {


                                    // Reached when the query is blank, data is null or a load is
                                    // running. Null or empty data adds no items, leaving only the
                                    // spacer row.
                                    if (!albumData.isNullOrEmpty()) {
                                        // Removes file, audio and video entries before counting,
                                        // so indices and keys refer to the filtered list. If every
                                        // entry is one of those types, the grid shows only the
                                        // spacer and no "no results" row.
                                        val data = albumData.filter { it.type != "file" && it.type != "audio" && it.type != "video" }
                                        // Keys come from item ids, so ids must be unique within
                                        // the filtered list, or the lazy grid throws on the
                                        // duplicate key.
                                        items(
                                                count = data.size,
                                                key = {data[it].id}
                                        ) { i: Int ->
                                                    KeyboardItemContent(
                                                            data,
                                                            interactionSource,
                                                            context,
                                                            coroutineScope,
                                                            myRepository,
                                                            shareItem,
                                                            isLoading,
                                                            modifier,
                                                            contentScale
                                                    ).invoke(this, i)
                                        }
                                    }
                                }
                            }

                            // Overlay for loading indicator
                            Column(
                                    modifier = Modifier.fillMaxSize(),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Drawn in a Column stacked over the grid in the same Box, so the
                                // spinner appears centred on top of the results while isLoading is
                                // true.
                                AnimatedVisibility(
                                        visible = isLoading.value,
                                        enter = scaleIn(),
                                        exit = scaleOut()
                                ) {
                                    loadingIndicator(isDarkMode)
                                }
                            }
                        }
                }
    }
}

@Composable
fun FixedHeightBox(
        modifier: Modifier, height: Dp, content: @Composable () -> Unit
) {
    // All children are measured with the parent's constraints and stacked at x = 0 in a box
    // exactly `height` tall and as wide as the maximum width allowed.
    val measurePolicy = MeasurePolicy { measurables, constrains ->
        // Measure each children
        val placeables = measurables.map { it.measure(constrains) }

        val maxHeight = height.roundToPx()

        // y = minOf(0, box height minus child height): a shorter child stays at the top, while a
        // taller one moves up so its bottom edge lines up with the box. For example, with an 80px
        // box, a 60px child sits at y 0 and a 100px child at y -20.
        layout(width = constrains.maxWidth, height = maxHeight) {
            // Place children in the parent layout
            placeables.forEach { placeable ->
                // Position item on the screen
                placeable.place(x = 0, y = minOf(0, maxHeight - placeable.height))
            }
        }
    }
    Layout(modifier = modifier, measurePolicy = measurePolicy, content = content)
}

@Composable
fun KeyboardKey(keyboardKey: String, modifier: Modifier) {
    // The source feeds isPressed below; indication is null on clickable, so this preview is the
    // only press feedback.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val context = LocalContext.current
    Box(modifier = modifier.fillMaxHeight(), contentAlignment = Alignment.BottomCenter) {
        Text(keyboardKey,
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(2.dp)
                        .border(1.dp, Color.Black)
                        .clickable(indication = null, interactionSource = interactionSource, onClick = {

                            // commit the text
                            (context as IMEService).currentInputConnection.commitText(
                                    keyboardKey, 1
                            )
                        })
                        .background(Color.White)
                        .padding(12.dp, 16.dp, 12.dp, 16.dp))

        // Draws a second copy of the key over the first in the bottom-aligned Box. Its 48dp bottom
        // padding makes it taller, so while pressed the label appears lifted above the key.
        if (isPressed) {
            Text(keyboardKey, modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, Color.Black)
                    .background(Color.White)
                    .padding(16.dp, 16.dp, 16.dp, 48.dp))
        }
    }
}

fun isGestureNavigationMode(content: ContentResolver): Boolean {
    // A missing setting falls back to 0, and any value other than 2 counts as non-gesture
    // navigation.
    return Settings.Secure.getInt(content, "navigation_mode", 0) == 2 // 2 corresponds to gesture navigation
}

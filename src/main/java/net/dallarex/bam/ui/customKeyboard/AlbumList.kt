/*
 * Draws the keyboard's list panels in Compose. AlbumList shows one clickable row per team of the
 * taxonomy, AlbumsHeader is a back row above the albums, and loadingIndicator is a spinner.
 * AlbumList and AlbumsHeader share the openAlbums state: each team row passes it to
 * OpenAlbumsAction together with the token, scope and repository, and the header sets it back to
 * false. Every colour is picked from isDarkMode on each composition, with white text on the dark
 * background and black text on the light one.
 */
package net.dallarex.bam.ui.customKeyboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.taxonomy.TaxonomyData
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.network.Repository
import net.dallarex.bam.ui.components.utility.dpToSp

/**
 * The keyboard's first panel: the signed-in user's teams from the stored taxonomy. A click loads
 * the team's albums and opens them (OpenAlbumsAction).
 */
@Composable
fun AlbumList(
    isDarkMode: Boolean,
    lazyColumnState: LazyListState,
    taxonomyData: TaxonomyData?,
    authToken: UserDataData?,
    scope: CoroutineScope,
    myRepository: Repository,
    openAlbums: MutableState<Boolean>,
    selectedAlbum: MutableState<String>,
) {
    // The rounded background is painted first, and clip then cuts the rows to the same 8 dp
    // corners, so a row's click ripple stays inside them. lazyColumnState comes from the caller,
    // so the scroll position outlives this composable.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                colorResource(
                    id = if (isDarkMode) R.color.keyboardBackgroundSecondaryDark
                    else R.color.keyboardBackgroundSecondaryLight
                ), RoundedCornerShape(8.dp)
            )
            .clip(shape = RoundedCornerShape(8.dp)),
        state = lazyColumnState
    ) {
        // A null taxonomy or a null teams list becomes an empty list, and the column then shows no
        // rows. Each row starts with its own divider, the first row included.
        items(taxonomyData?.teams.orEmpty()) { team ->
            HorizontalDivider(
                color = colorResource(
                    id = if (isDarkMode) R.color.keyboardBackgroundDark else R.color.keyboardBackgroundLight
                )
            )
            // OpenAlbumsAction is built again on every recomposition from the current token,
            // state, scope and repository, and its result is passed as the click handler for the
            // whole row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = OpenAlbumsAction(authToken, openAlbums, scope, myRepository, team))
                    .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // dpToSp turns 15 dp into the font size, so team names match the header text in
                // size.
                Text(
                    text = team.name,
                    color = if (isDarkMode) Color.White else Color.Black,
                    fontSize = 15.dp.dpToSp()
                )
            }
        }
    }
}

/** The albums panel's first row: leads back to the teams. */
@Composable
fun AlbumsHeader(openAlbums: MutableState<Boolean>, isDarkMode: Boolean) {
    // A click sets openAlbums to false, the same state the team rows hand to OpenAlbumsAction, so
    // the caller can show the teams again.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { openAlbums.value = false }
            .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label is the localised teams string with a leading ‹ glyph.
        Text(
            text = "‹ " + stringResource(id = R.string.teams),
            color = if (isDarkMode) Color.White else Color.Black,
            fontSize = 15.dp.dpToSp()
        )
    }
}

/**
 * A progress spinner drawn in the text colour of the current mode.
 */
@Composable
fun loadingIndicator(isDarkMode: Boolean) {
    CircularProgressIndicator(color = if (isDarkMode) Color.White else Color.Black)
}

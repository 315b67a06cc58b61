/*
 * The library's filter panel. Each row toggles one key of the view model's filter map through
 * setFilter, and the apply button commits that map, closes the panel and reloads the content. The
 * reload path depends on which screen is current. Tapping a row and tapping its checkbox make the
 * same call, so both behave the same.
 */
package net.dallarex.bam.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.dallarex.bam.R
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.viewModels.MainViewModel

/** The library's filters, by the keys of the view model's filter map, with their labels. */
private val FILTERS = listOf(
    "all_items" to R.string.all_items,
    "favorites" to R.string.favorites,
    "user_uploads" to R.string.user_uploads,
    "images" to R.string.images,
    "videos" to R.string.videos,
    "text" to R.string.text_snippets,
    "url" to R.string.links,
    "file" to R.string.file,
    "template" to R.string.template,
    "audio" to R.string.audio,
)

/**
 * The filter panel over the library: a tap toggles a filter; apply keeps the choice and loads the
 * content again with it (leaving the panel otherwise restores the last applied choice).
 */
@Composable
fun Filters(viewModel: MainViewModel) {
    // The map is read through collectAsState, so each toggle recomposes the panel with the new
    // checks.
    val filter = viewModel.filter.collectAsState().value
    // currentScreen comes from LiveData and may be null before its first value, in which case
    // apply uses the general content path.
    val currentScreen = viewModel.currentScreen.observeAsState().value
    // The empty clickable, with no indication, takes taps that land on the panel's background.
    // Those taps reach nothing underneath and show no ripple.
    Column(
        modifier = Modifier
            .padding(8.dp)
            .background(MaterialTheme.colorScheme.background, RoundedCornerShape(12.dp))
            .clickable(remember { MutableInteractionSource() }, null) {}
            .padding(8.dp)
    ) {
        // Rows appear in the order of FILTERS, and each key is passed to setFilter exactly as
        // written there.
        FILTERS.forEach { (key, label) ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { viewModel.setFilter(key) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A key that is absent from the map, or maps to false, shows unchecked.
                Checkbox(checked = filter[key] == true, onCheckedChange = { viewModel.setFilter(key) })
                Text(text = stringResource(label))
            }
        }
        // setFilterLast runs before the panel closes, so the choice is already stored as the last
        // applied one when setOpenFilter(false) takes effect. On the MyContent route the album
        // content path is loaded; any other screen, or a null one, loads /api/content.
        TextButton(onClick = {
            viewModel.setFilterLast(filter)
            viewModel.setOpenFilter(false)
            val path = if (currentScreen == ScreenData.MyContent.route) "/api/albums/{album_id}/content" else "/api/content"
            viewModel.getContent(PreferenceHelper.baseUrl + path, isLoading = 2)
        }) { Text(text = stringResource(R.string.apply_filter)) }
    }
}

/*
 * Shows the URIs the view model holds for import as a three-column grid of at most three cells,
 * under a title and above a cancel and upload row. The view model's list is the only source of
 * items, so changes to it recompose the grid and switch the upload button on or off. One close
 * lambda serves both the back gesture and the cancel button, and it hides the view and clears the
 * list in that order. Upload does not send anything here. It sets the mini menu type to "upload"
 * and opens the share albums list.
 */
package net.dallarex.bam.ui

import android.content.Context
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref
import net.dallarex.bam.R
import net.dallarex.bam.viewModels.MainViewModel

/**
 * What another app shared (or the pickers chose), before it is uploaded: the first three items, with
 * a count of the rest; upload asks for the album, which starts the upload chain.
 */
@Composable
fun ImportMediaView(viewModel: MainViewModel, context: Context) {
    // Collected as state, so adding or clearing URIs in the view model recomposes this view.
    val uriList = viewModel.importMediaUriList.collectAsState().value
    // Hiding the view and clearing the list happen together, so closing by back or cancel leaves
    // no stale URIs for the next time the view opens.
    val close = {
        viewModel.setOpenImportMediaView(false)
        viewModel.setImportMediaUriList(clear = true)
    }
    BackHandler(onBack = close)
    Surface(modifier = Modifier.fillMaxSize().padding(top = 100.dp)) {
        Column(modifier = Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(text = stringResource(R.string.upload), color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleLarge)
            // The full list, not only the shown part, goes into a mutable reference that the cell
            // builder receives along with the plain list.
            val uriRef = Ref.ObjectRef<List<Uri>>().apply { element = uriList }
            // Only the first three URIs become grid cells. With five URIs, shown holds three and
            // the grid count is 3.
            val shown: List<Any> = uriList.take(3)
            val cell = ImportMediaViewItemsContent(shown, this, context.contentResolver, uriRef, uriList)
            // weight(1f) gives the grid the height left over after the title and the button row,
            // which keeps the buttons at the bottom.
            LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = Modifier.weight(1f)) {
                // The key lambda joins index and URI with a space, so a URI that appears twice
                // still gives two different strings. Every cell spans one of the three columns.
                items(
                    count = shown.size,
                    key = ImportMediaViewItemsKey({ index, uri -> "$index $uri" }, shown),
                    span = ImportMediaViewItemsSpan({ _, _, _ -> GridItemSpan(1) }, shown),
                    contentType = ImportMediaViewItemsContentType(shown),
                ) { index -> cell(this, index) }
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = close) { Text(stringResource(R.string.cancel)) }
                // With an empty list the button is disabled, so this button cannot open the album
                // list with nothing to upload.
                Button(enabled = uriList.isNotEmpty(), onClick = {
                    viewModel.setMiniMenuType("upload")
                    viewModel.setOpenShareAlbumsList(true)
                }) { Text(stringResource(R.string.upload)) }
            }
        }
    }
}

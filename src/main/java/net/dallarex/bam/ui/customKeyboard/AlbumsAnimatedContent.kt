/*
 * Renders the keyboard's albums panel as a composable function of AnimatedVisibilityScope, so an
 * instance can be passed straight in as an animated visibility body. A single LazyColumn shows a
 * header tied to openAlbums, followed by one row per album in the team data. Each row is built by
 * ItemContent, which receives the selection, loading flag, token, scope, repository and url. The
 * MutableState objects are passed on as the same instances the caller holds, so the caller, header
 * and rows all share one set of values.
 */
package net.dallarex.bam.ui.customKeyboard

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.keyboardDataModels.viewKeyboardTeamData.ViewKeyboardTeamData
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.network.Repository

class AlbumsAnimatedContent(
    private val isDarkMode: Boolean,
    private val lazyColumnState: LazyListState,
    private val viewKeyboardTeamData: ViewKeyboardTeamData?,
    private val authToken: UserDataData?,
    private val scope: CoroutineScope,
    private val myRepository: Repository,
    private val url: String,
    private val openAlbums: MutableState<Boolean>,
    private val selectedAlbum: MutableState<String>,
    private val isLoading: MutableState<Boolean>,
) : @Composable (AnimatedVisibilityScope) -> Unit {

    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {

        // The background is drawn in the 8dp rounded shape and clip applies that shape to the
        // content as well, so rows cannot paint past the corners; animateContentSize animates size
        // changes, for example when album rows appear.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    colorResource(
                        id = if (isDarkMode) R.color.keyboardBackgroundSecondaryDark
                        else R.color.keyboardBackgroundSecondaryLight
                    ), RoundedCornerShape(8.dp)
                )
                .clip(shape = RoundedCornerShape(8.dp))
                .animateContentSize(),
            state = lazyColumnState
        ) {
            // The header is always item 0, so it still shows when there is no team data.
            item {
                AlbumsHeader(openAlbums = openAlbums, isDarkMode = isDarkMode)
            }
            // With null team data the column holds only the header item.
            if (viewKeyboardTeamData != null) {
                val albumsList = viewKeyboardTeamData.albums
                // One item per album, with indices 0 to size-1 that ItemContent uses to pick its
                // album; contentType lets the lazy list reuse compositions among items of the same
                // type.
                items(albumsList.size,
                    contentType = ItemContentType(albumsList),
                    itemContent = { index -> ItemContent(
                        albumsList,
                        isDarkMode,
                        selectedAlbum,
                        authToken,
                        scope,
                        myRepository,
                        url,
                        isLoading
                    ).invoke(this, index) }
                )
            }
        }
    }
}

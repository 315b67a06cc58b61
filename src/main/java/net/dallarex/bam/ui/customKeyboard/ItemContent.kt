/*
 * Renders one album row of a keyboard album picker: a divider, then a clickable row showing the
 * album name, highlighted when it matches the shared selected-album name. A click records this
 * album as selected. When a token exists, the click also starts a background repository request
 * for that album's keyboard content and sets the shared loading flag to true. The selection and
 * loading state are MutableStates passed in by the caller and shared by every row.
 */
package net.dallarex.bam.ui.customKeyboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.network.Repository
import net.dallarex.bam.ui.components.utility.dpToSp
import net.dallarex.bam.utility.LogUtils

/**
 * Each instance serves the whole list, and the two MutableState fields are shared by every row, so
 * a click in one row changes how all rows draw.
 */
class ItemContent(
    private val items: List<AlbumsData>,
    private val isDarkMode: Boolean,
    private val selectedAlbum: MutableState<String>,
    private val authToken: UserDataData?,
    private val coroutineScope: CoroutineScope,
    private val repository: Repository,
    private val url: String,
    private val isLoading: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // This holds an AlbumsData, not a name; index must lie within items or this throws
        // IndexOutOfBoundsException.
        val albumName = items[index]
        // A 1dp divider in the keyboard background colour comes before every row, including the
        // first.
        HorizontalDivider(
            modifier = Modifier
                .height(1.dp)
                .fillMaxWidth()
                .background(
                    colorResource(
                        id = if (isDarkMode) R.color.keyboardBackgroundDark else R.color.keyboardBackgroundLight
                    )
                )
        )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = if (selectedAlbum.value == albumName.name) {
                            colorResource(if (isDarkMode) R.color.greyDark else R.color.greyLight)
                        } else {
                            Color.Transparent
                        }
                    )
                    .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 8.dp)
                    .clickable {
                        // Only record whether a token is present, never the token itself
                        LogUtils.debug("authToken", if (authToken?.token != null) "present" else "null")
                        val authTokenText = authToken?.token
                        // With no token no request is sent; the selection below is still updated,
                        // but the loading flag is not set.
                        if (authTokenText != null) {
                            coroutineScope.launch(Dispatchers.IO) {
                                coroutineScope.launch(Dispatchers.IO) {
                                    val albumId = albumName.id
                                    // The Authorization header is built as "Bearer " plus the
                                    // token, and the shared isLoading state is handed to the
                                    // repository along with the album id.
                                    repository.getKeyboardContent(
                                        url = url,
                                        authHeader = "Bearer $authTokenText",
                                        isLoading = isLoading,
                                        albumId = albumId
                                    )
                                }
                            }
                        }
                        // Because selectedAlbum is read during composition above, writing it
                        // recomposes the rows and moves the highlight to this one.
                        selectedAlbum.value = albumName.name
                        // Runs on the click thread right after the launch, only when a
                        // request was started.
                        if (authTokenText != null) isLoading.value = true
                    },

                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The text colour follows dark mode, and 15.dp is converted through dpToSp to give
                // the font size.
                Text(
                    text = albumName.name,
                    color = if (isDarkMode) Color.White else Color.Black,
                    fontSize = 15.dp.dpToSp()
                )
            }
    }
}

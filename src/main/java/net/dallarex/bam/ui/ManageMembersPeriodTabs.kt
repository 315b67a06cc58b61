/*
 * Draws one Tab per label, and a tap on a tab selects it, records whether the member screen
 * concerns an album or a team, and asks MainViewModel to load that target's members or invites.
 * The album-or-team choice repeats the test used by the member list: openLibrary must be true and
 * currentAlbum non-empty.
 */
package net.dallarex.bam.ui

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeamData
import net.dallarex.bam.viewModels.MainViewModel

@Composable
internal fun ManageMembersPeriodTabs(periodLabels: List<String>,
    periodIndex: MutableIntState,
    openLibrary: Boolean,
    currentAlbum: List<AlbumsData>,
    currentTeamId: MutableState<String>,
    currentAlbumId: MutableState<String>,
    viewModel: MainViewModel,
    viewTeamData: ViewTeamData
) {
    // Index 0 loads members and any other index loads invites; both update the current ids, which
    // the invite deletion reloads its list by.
    periodLabels.forEachIndexed { currentIndex, currentLabel ->
        Tab(
            selected = periodIndex.intValue == currentIndex,
            onClick = {
                periodIndex.intValue = currentIndex
                if (openLibrary && currentAlbum.isNotEmpty()) {
                    // In album context the team id is blanked, so exactly one of the two ids is
                    // non-empty after any tap.
                    currentTeamId.value = ""
                    currentAlbumId.value = currentAlbum[0].id
                } else {
                    // The team case mirrors it: the album id is cleared first, then the team id is
                    // taken from viewTeamData.
                    currentAlbumId.value = ""
                    currentTeamId.value = viewTeamData.id
                }
                if (periodIndex.intValue == 0) {
                    // The same album test is evaluated again rather than read back from the ids
                    // just set, so both branches always agree on the target.
                    if (openLibrary && currentAlbum.isNotEmpty()) {
                        viewModel.getAlbumMembers(albumId = currentAlbum[0].id)
                    } else {
                        viewModel.getTeamMembers(teamId = viewTeamData.id)
                    }
                } else {
                    // Any tab beyond the first, not just index 1, lands in this invite branch.
                    if (openLibrary && currentAlbum.isNotEmpty()) {
                        viewModel.getAlbumInvites(albumId = currentAlbum[0].id)
                    } else {
                        viewModel.getTeamInvites(teamId = viewTeamData.id)
                    }
                }
            },
            text = { Text(text = currentLabel) }
        )
    }
}

/*
 * A click handler usable as a plain function value that starts loading the team's keyboard data on
 * the IO dispatcher and sets openAlbums to true.
 */
package net.dallarex.bam.ui.customKeyboard

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.dallarex.bam.data.constants.models.apiModels.taxonomy.Team
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.network.Repository

class OpenAlbumsAction(
    private val authToken: UserDataData?,
    private val openAlbums: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val myRepository: Repository,
    private val team: Team,
) : () -> Unit {
    override fun invoke() {
        onClick()
    }

    private fun onClick() {
        // Without a token no request is launched, but openAlbums is still set below.
        authToken?.token?.let { token ->
            scope.launch(Dispatchers.IO) {
                loadTeamKeyboardData(
                    myRepository = myRepository,
                    token = token,
                    team = team,
                )
            }
        }
        // This is set right away, without waiting for the launched load to finish.
        openAlbums.value = true
    }
}

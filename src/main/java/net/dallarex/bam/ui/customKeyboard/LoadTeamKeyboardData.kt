/*
 * Asks the repository for the given team's keyboard data, sending the token as a Bearer
 * authorization value.
 */
package net.dallarex.bam.ui.customKeyboard

import net.dallarex.bam.data.constants.models.apiModels.taxonomy.Team
import net.dallarex.bam.network.Repository

suspend fun loadTeamKeyboardData(myRepository: Repository, token: String, team: Team) {
    myRepository.getViewKeyboardTeamData(
        "Bearer $token",
        team.id
    )
}

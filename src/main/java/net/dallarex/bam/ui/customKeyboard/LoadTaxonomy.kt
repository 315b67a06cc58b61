/*
 * Requests the taxonomy with a Bearer token only when user data is initialized, albumData has at
 * least one item and a token is present; otherwise it does nothing.
 */
package net.dallarex.bam.ui.customKeyboard

import net.dallarex.bam.data.constants.models.apiModels.getKeyboardContent.KeyboardContentData
import net.dallarex.bam.network.Repository

suspend fun loadTaxonomy(myRepository: Repository, albumData: List<KeyboardContentData>?) {
    if (myRepository.userData.isInitialized) {
        if (!albumData.isNullOrEmpty()) {
            myRepository.userData.value?.let { authToken ->
                authToken.token?.let { token ->
                    myRepository.getTaxonomy("Bearer $token")
                }
            }
        }
    }
}

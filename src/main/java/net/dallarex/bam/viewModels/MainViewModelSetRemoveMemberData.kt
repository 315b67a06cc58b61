/*
 * Logs the given RemoveMember and stores it as the current value of _removeMemberData.
 */
package net.dallarex.bam.viewModels

import net.dallarex.bam.data.constants.models.localModels.shareItem.RemoveMember
import net.dallarex.bam.utility.LogUtils

internal suspend fun MainViewModel.emitRemoveMemberData(data: RemoveMember) {
    LogUtils.debug("removeAlbum",data.toString())
    _removeMemberData.value = data
}

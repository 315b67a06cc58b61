/*
 * Logs, then stores, whether the remove-album-member dialog is open.
 */
package net.dallarex.bam.viewModels

import net.dallarex.bam.utility.LogUtils

suspend fun MainViewModel.updateOpenRemoveAlbumMemberDialog(data: Boolean) {
    LogUtils.debug("removeAlbum", data.toString())
    _openRemoveAlbumMemberDialog.value = data
}

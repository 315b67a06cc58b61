/*
 * Toggles one album id in the selected albums list, optionally clearing the list first, and emits
 * a read-only copy.
 */
package net.dallarex.bam.viewModels

import net.dallarex.bam.utility.LogUtils

internal suspend fun MainViewModel.emitSelectedAlbumsList(data: String?, clear: Boolean?) {
    LogUtils.debug("data",data.toString())

    val list = selectedAlbumsList.value.toMutableList()

            // After a clear, the list holds nothing, so a non-null id becomes the only selection.
            if (clear == true) {
                list.clear()
            }
            // toggle the album in the selection
            if (list.contains(data)) {
                list.remove(data)
            } else if (data != null) {
                list.add(data)
            }

            _selectedAlbumsList.emit(list.toList()) // ok publish
}

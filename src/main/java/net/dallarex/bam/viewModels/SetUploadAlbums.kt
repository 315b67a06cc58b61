/*
 * Sets the upload album list in viewModelScope; null or empty input is replaced by an empty list.
 */
package net.dallarex.bam.viewModels

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun MainViewModel.updateUploadAlbums(action: List<String>?) {
    viewModelScope.launch {
        if (action?.isNotEmpty() == true) {
            _uploadAlbums.value = action
        } else _uploadAlbums.emit(ArrayList())
    }
}

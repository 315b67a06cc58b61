/*
 * Emits a mutable copy of the given scopes as upload jobs; null becomes an empty list, while an
 * empty list passes through.
 */
package net.dallarex.bam.viewModels

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun MainViewModel.updateUploadJobs(action: List<CoroutineScope>?) {
    viewModelScope.launch {
        if (action != null) {
            _uploadJobs.emit(action.toMutableList())
        } else _uploadJobs.emit(ArrayList())
    }
}

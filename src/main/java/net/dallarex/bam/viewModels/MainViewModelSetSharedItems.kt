/*
 * Publishes the shared items to _sharedItems, and sends a new empty list instead when the input is
 * null or empty.
 */
package net.dallarex.bam.viewModels

import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData

internal suspend fun MainViewModel.emitSharedItems(action: List<ContentData>?) {
    if(action != null && action.isNotEmpty()) {
        _sharedItems.emit(action)
    }else {
        _sharedItems.emit(mutableListOf())
    }
}

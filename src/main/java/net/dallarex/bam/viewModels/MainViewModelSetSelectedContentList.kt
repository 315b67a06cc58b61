/*
 * Keeps the selected content items in step with user picks and switches between the bottom bar and
 * the bottom sheet to match. A copy of selectedContentList is cleared, rebuilt from contentData,
 * or toggled by id. The two UI flags are emitted next, and the new list is published last.
 */
package net.dallarex.bam.viewModels

import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.utility.LogUtils

internal suspend fun MainViewModel.emitSelectedContentList(data: ContentData?, clear: Boolean?, update: Boolean?) {
    LogUtils.debug("selectedContentData",data.toString())

    var list = selectedContentList.value.toMutableList()

            if(clear == true){
                list.clear()
            }
                if(update == true){ // rebuild the selection from the current content data
                    // Ids come from the published selection, not the cleared copy, so update keeps
                    // prior picks that still exist in contentData.
                    val ids = selectedContentList.value.map { it.id }
                    Thread.sleep(200)
                    val newList = contentData.value.filter{it.id in ids}
                    list = newList.toMutableList()
                    LogUtils.debug("newList", list.toString())
                } else { // needed for select and deselect flow
                    if (list.any { it.id == data?.id }) {
                        list.removeIf { it.id == data?.id }
                    } else if (data != null) {
                        list.add(data)
                    }
                }

            // With an empty list and the detail pager open, neither flag is emitted.
            if(list.isNotEmpty() || openDetailPagerView.value == true) {
                if(list.isNotEmpty()){
                    _openBottomBar.emit(false)
                    _openBottomSheetScaffold.emit(true)
                }
            } else{
                _openBottomBar.emit(true)
                _openBottomSheetScaffold.emit(false)
            }

            _selectedContentList.emit(list.toList()) // ok publish
}

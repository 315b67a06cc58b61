/*
 * Publishes the chosen album list for the mini menu, then acts on the menu type. For upload, it
 * sets the upload albums and starts the import loop. For move or any other type, it moves or
 * copies content into the first album. The targets are either the item on the open detail pager
 * page or all selected items.
 */
package net.dallarex.bam.viewModels

import kotlinx.coroutines.flow.first
import net.dallarex.bam.data.constants.models.localModels.MoveCopyContent

suspend fun MainViewModel.updateMiniMenuAlbum(action: List<String>?) {

    // A null action clears the menu and skips any upload, move or copy.
    if (action == null) {
        _miniMenuAlbum.emit(arrayListOf())
    }
    else {
        _miniMenuAlbum.emit(action)

        Thread.sleep(200)

        // Any type other than upload or move, including null, falls through to the copy branch.
        when(miniMenuType.value) {
            "upload" -> {
                setUploadAlbums(action)

                Thread.sleep(300)
                importMediaLoop(applicationContext)
            }
            "move" -> {

                if (openDetailPagerView.value) {
                    // The current pager page indexes the first emission of contentData, so the
                    // page must lie within that list.
                    val pagerData = contentData.first()[detailPagerPage.value]

                    // The action must hold at least one entry, and only action[0] is used as the
                    // destination.
                    val data = MoveCopyContent(listOf(pagerData.id), action[0])

                    moveContent(data)
                }
                else {

                    val array = mutableListOf<String>()

                    // Gathers the ids of every selected item, in selection order.
                    for (c in selectedContentList.value) {
                        array.add(c.id)
                    }

                    val data = MoveCopyContent(array, action[0])

                    moveContent(data)
                }

            }
            else -> {

                if (openDetailPagerView.value) {
                    val pagerData = contentData.first()[detailPagerPage.value]

                    val data = MoveCopyContent(listOf(pagerData.id), action[0])

                    copyContent(data)
                }
                else {

                    val array = mutableListOf<String>()

                    for (c in selectedContentList.value) {
                        array.add(c.id)
                    }

                    val data = MoveCopyContent(array, action[0])

                    copyContent(data)
                }
            }
        }
    }


}

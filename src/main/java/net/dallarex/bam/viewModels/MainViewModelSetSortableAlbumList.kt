package net.dallarex.bam.viewModels

// moves the album at removeAt to addAt and stores the new order
internal suspend fun MainViewModel.emitSortableAlbumList(addAt: Int?, removeAt: Int?) {
    if(addAt != null && removeAt != null){
        val list = contentData.value.toMutableList()
        // removeAt runs first, so addAt indexes the shorter list: moving 0 to 2 in [a,b,c] gives
        // [b,c,a].
        list.add(addAt, list.removeAt(removeAt))
        repository.localAlbumSort(list)
    }
}

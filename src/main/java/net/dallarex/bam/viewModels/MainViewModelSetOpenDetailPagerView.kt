/*
 * Sets the starting pager page, with null becoming 0. It then opens or closes the detail pager and
 * bottom sheet together.
 */
package net.dallarex.bam.viewModels

suspend fun MainViewModel.updateOpenDetailPagerView(initialPage: Int?, data: Boolean) {
    if (initialPage==null) {
        _initialPagerPage.value = 0
    }
    else {
        _initialPagerPage.value = initialPage
    }



    Thread.sleep(200)
    _openDetailPagerView.value = data
    _openBottomSheetScaffold.emit(data)

}

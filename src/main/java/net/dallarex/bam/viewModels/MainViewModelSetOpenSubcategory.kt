/*
 * Publishes the subcategory selection. An empty or null selection clears it. Otherwise content is
 * fetched with loading mode 2 and the library view opens.
 */
package net.dallarex.bam.viewModels

suspend fun MainViewModel.updateOpenSubcategory(action: List<String>?, baseUrl: String) {

    if (action == null || action.isEmpty()) {
        _openSubcategory.emit(arrayListOf())
    }
    else {
        _openSubcategory.emit(action)

        Thread.sleep(200)

        getContent("$baseUrl/api/content", isLoading = 2)

        _openLibraryView.emit(true)
    }
}

/*
 * Fetches notifications for the signed-in user and stores their meta and links in the view model.
 * It raises the refresh or spinner flag according to isLoading. The request runs only when
 * userData holds a non-null value with a non-empty token.
 */
package net.dallarex.bam.viewModels

class NotificationsLoader(private val isLoading: Int?, private val viewModel: MainViewModel, private val url:String?) {

    suspend operator fun invoke() {
        when (isLoading) {
            1 -> viewModel._isRefreshing.emit(true)
            2 -> viewModel._isLoadingSpinner.emit(true)
        }

        // These returns and the empty-token case skip the request, and they reach no flag-clearing
        // code.
        if (!viewModel.userData.isInitialized()) {
            return
        } else if (viewModel.userData.value == null) {
            return
        } else if (!viewModel.userData.value?.token.isNullOrEmpty()) {

            val response = viewModel.repository.getNotifications("Bearer ${viewModel.userData.value?.token}", url)

            // A null response updates nothing and clears no flag.
            response?.let { resp ->
                if (resp.isSuccessful) {
                    resp.body()?.meta?.let { meta -> viewModel.setNotificationsMeta(meta) }
                    resp.body()?.links?.let { links ->
                        viewModel.setNotificationsLinks(links)
                    }
                    viewModel._isLoading.emit(false)
                    viewModel._isRefreshing.emit(false)
                    viewModel._isLoadingSpinner.emit(false)
                } else {
                    // All three flags are cleared before handleErrors runs.
                    viewModel._isLoading.emit(false)
                    viewModel._isLoadingSpinner.emit(false)
                    viewModel._isRefreshing.emit(false)
                    viewModel.handleErrors(resp.code(), resp.errorBody())
                }
            }
        }

    }

}

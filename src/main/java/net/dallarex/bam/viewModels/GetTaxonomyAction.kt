/*
 * Requests the taxonomy for the logged-in user and sends a failed response to the view model's
 * error handling, raising a loading indicator before the call and clearing it afterwards.
 */
package net.dallarex.bam.viewModels

internal class GetTaxonomyAction (
    private val isLoading: Int?,
    private val viewModel: MainViewModel
) : Action() {
    suspend fun run () {

        // isLoading picks the indicator: 1 is the refresh indicator, 2 is the spinner and null is
        // the full loader, while any other number shows none.
        when(isLoading) {
            1 -> viewModel._isRefreshing.emit(true)
            2 -> viewModel._isLoadingSpinner.emit(true)
        }

        if (isLoading == null) {
            viewModel._isLoading.emit(true)
        }

        // No request is made unless a non-empty token is present.
        if (viewModel.userData.isInitialized && viewModel.userData.value != null && viewModel.userData.value!!.token != null && viewModel.userData.value!!.token!!.isNotEmpty()) {
            var response = viewModel.repository.getTaxonomy(
                "Bearer " + viewModel.userData.value?.token.toString()
            )
            if (response != null && !response.isSuccessful) {
                viewModel.handleErrors(
                    response.code(),
                    response.errorBody()
                )
            }
        }


        // This reset also runs when there is no token or the request fails.
        viewModel._isLoading.emit(false)
        viewModel._isRefreshing.emit(false)
        viewModel._isLoadingSpinner.emit(false)
    }
}

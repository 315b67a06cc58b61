/*
 * Loads one team's data by id. On success it requests that team's announcements and may open the
 * albums view, and on failure it hands the response to the view model's error handler. The loader
 * indicators are raised first and all of them are cleared at the end, whatever the outcome.
 */
package net.dallarex.bam.viewModels

import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeam

internal class GetViewTeamDataAction (
    private val loaderType: Int?,
    private val viewModel: MainViewModel,
    private val teamId: String
) : Action() {
    suspend fun run() {
        // This uses the same mapping as the taxonomy load: 1 is refresh, 2 is the spinner and null
        // is the full loader.
        when(loaderType) {
            1 -> viewModel._isRefreshing.emit(true)
            2 -> viewModel._isLoadingSpinner.emit(true)
        }

        if (loaderType == null) {
            viewModel._isLoading.emit(true)
        }

        if (viewModel.userData.isInitialized && viewModel.userData.value != null && viewModel.userData.value!!.token != null && viewModel.userData.value!!.token!!.isNotEmpty()) {
            var response = viewModel.repository.getViewTeamData(
                "Bearer " + viewModel.userData.value?.token.toString(),
                teamId
            )

            if (response != null) {
                if (response.isSuccessful) {
                    // Announcements are fetched only when the body parses to a team that has a
                    // data id.
                    if ((response.body() as ViewTeam?)?.data?.id != null) {
                        viewModel.getAnnouncements((response.body() as ViewTeam?)?.data?.id)
                    }
                    // openLibraryView must hold a value here, and the albums view opens only while
                    // the library view is closed.
                    if (viewModel.openLibraryView.value!!) {
                    } else {
                        viewModel._openAlbumsView.value = true
                    }
                } else {
                    viewModel.handleErrors(
                        response.code(),
                        response.errorBody()
                    )
                }
            }
        }

        viewModel._isLoading.emit(false)
        viewModel._isRefreshing.emit(false)
        viewModel._isLoadingSpinner.emit(false)
    }
}

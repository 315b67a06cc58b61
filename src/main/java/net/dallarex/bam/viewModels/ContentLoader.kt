/*
 * Loads one page of content through the view model's repository and publishes loading state around
 * the request. Invoking it raises a loading flag chosen by isLoading. It then rebuilds the shared
 * _filters from the filter toggles, the open subcategories and the albums. When a user token
 * exists, it requests either a filtered load or a bare paged URL, passing a successful response's
 * links to setLinks and a failed one to handleErrors. All three loading flags are cleared at the
 * end, whether or not a request was sent.
 */
package net.dallarex.bam.viewModels

import net.dallarex.bam.ui.components.ScreenData
import net.dallarex.bam.utility.LogUtils

class ContentLoader(private val isLoading: Int?, private val viewModel: MainViewModel, private val url:String, private val paging:Boolean,
                    private val getAlbum: String?, private val delete: Boolean?,
                    private val context: String?, private val limit: Int?,
                    private val sort: String?) {

    suspend operator fun invoke() {

        // A value of 1 selects the pull-to-refresh flag and 2 selects the spinner. Any other
        // non-null value raises no flag, and null raises the general _isLoading flag below.
        when (isLoading) {
            1 -> viewModel._isRefreshing.emit(true)
            2 -> viewModel._isLoadingSpinner.emit(true)
        }
        if (isLoading == null) {viewModel._isLoading.emit(true)}

        LogUtils.debug("URL",url)
        LogUtils.debug("paging",paging.toString())

        val value = viewModel._filter.value
        val filterList = ArrayList<String>()

        // Each toggle set to true adds its type name. For example, turning on images and audio
        // gives the types string "image,audio", and no toggles gives null.
        if (value["images"] == true) {filterList.add("image")}
        if (value["videos"] == true) {filterList.add("video")}
        if (value["text"] == true) {filterList.add("text")}
        if (value["url"] == true) {filterList.add("url")}
        if (value["template"] == true) {filterList.add("template")}
        if (value["file"] == true) {filterList.add("file")}
        if (value["audio"] == true) {filterList.add("audio")}

        LogUtils.debug("currentScreen", viewModel.currentScreen.value.toString())

        // _filters is written on every invoke, even when the request below is skipped for lack of
        // a token.
        viewModel._filters.value = viewModel._filters.value.copy(
            types = if (filterList.isEmpty()) {
                null
            } else {
                filterList.joinToString(",")
            },
            subcategories = if (viewModel.openSubcategory.value.isNotEmpty()) {
                viewModel.openSubcategory.value.joinToString(",")
                            } else {
                                null
                            },
            albums = if (viewModel._albums.value.isNotEmpty() && viewModel.currentScreen.value != ScreenData.MyContent.route) {
                            viewModel._albums.value.map{it.id}.joinToString(",")
                        } else {
                            null
                        },
                    )


        // No request is made when userData has no value yet or its token is null or empty.
        if (viewModel.userData.isInitialized() && !viewModel.userData.value?.token.isNullOrEmpty()) {
            LogUtils.debug("fuckFIlters", url)
            val response = if (!paging) {
                LogUtils.debug("whatThe", viewModel._filters.value.toString())
                viewModel.repository.getContent(
                    url,
                    "Bearer ${viewModel.userData.value?.token}",
                    context,
                    limit,
                    favorited = if (viewModel.isFavorites.value || (value["favorites"] == true)) {
                        true
                    } else {
                        null
                    },
                    sort = sort,
                    filters = viewModel._filters.value,
                    albumId = getAlbum
                        ?: if (viewModel._albums.value.isNotEmpty() && viewModel.currentScreen.value == ScreenData.MyContent.route) {
                            viewModel._albums.value[0].id
                        } else {
                            null
                        },
                    search = viewModel.searchTerm.value.ifEmpty { null },
                    uploaded = if (viewModel.isUploads.value || (value["user_uploads"] == true)) {
                        true
                    } else {
                        null
                    },
                    delete = if (viewModel.isRefreshing.value) {
                        false
                    } else if (delete != null) {
                        delete
                    } else {
                        null
                    }
                )
            } else {
                // Paged loads send only the url and the token, with delete set to false. No
                // filters, sort, limit, context or search are added.
                viewModel.repository.getContent(
                    url,
                    "Bearer ${viewModel.userData.value?.token}",
                    delete = false
                )
            }

            // A null response changes no links and calls no error handler.
            response?.let { resp ->
                if (resp.isSuccessful) {

                    resp.body()?.links?.let { links ->
                        viewModel.setLinks(links)
                    }
                } else {
                    viewModel.handleErrors(resp.code(), resp.errorBody())
                }
            }
        }

        // The flags are cleared on every path that reaches here, including when no token was
        // present.
        viewModel._isLoading.emit(false)
        viewModel._isLoadingSpinner.emit(false)
        viewModel._isRefreshing.emit(false)
    }

}

/*
 * Starts an IO coroutine that asks the view model for the next page of content when a next link
 * exists.
 */
package net.dallarex.bam.ui.components.utility

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.apiModels.getContent.Links
import net.dallarex.bam.viewModels.MainViewModel

/**
 * Returns the launched Job; with links.next null the coroutine ends without calling getContent.
 */
@Suppress("InjectDispatcher")
internal fun detailViewLoadNext(
    scope: CoroutineScope,
    viewModel: MainViewModel,
    links: Links
) = scope.launch(Dispatchers.IO) { links.next?.let { viewModel.getContent(it, paging = true, isLoading = 2) } }

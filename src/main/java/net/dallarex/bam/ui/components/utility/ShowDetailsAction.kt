/*
 * Handles a tap on a preview item: a disabled item opens a paywall dialog and loads its team data,
 * while an enabled item pushes the album at the current pager page into the view model.
 */
package net.dallarex.bam.ui.components.utility

import android.content.Context
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData
import net.dallarex.bam.data.constants.models.localModels.LazyListObject
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

internal class ShowDetailsAction(
    private val items: net.dallarex.bam.data.constants.models.localModels.LazyListObject,
    private val viewModel: net.dallarex.bam.viewModels.MainViewModel,
    private val context: android.content.Context,
    private val page: kotlin.Int,
) : () -> kotlin.Unit {
    override operator fun invoke() {
        // A null disabled flag counts as enabled.
        if (items.disabled == true) {
            viewModel.setDialogModal(
                dialog =
                Dialog(
                    title = items.disabledReason.toString(),
                    message = context.getResources().getString(R.string.view_subscriptions),
                    button1 = context.getResources().getString(R.string.yes),
                    button2 = context.getResources().getString(R.string.cancel),
                    openPaywall = true
                ),
                show = true
            )
            // Team data is requested only when the item has an id.
            items.id?.let { viewModel.getViewTeamData(teamId = it) }
        } else {
            LogUtils.debug("isThisIt", "?")
            // This branch requires previewItems to be non-null, page to be in range and that entry
            // to be AlbumsData, or it throws; permissions are copied into a mutable list, or
            // passed on as null.
            viewModel.setPermissions(
                (items.previewItems!![page] as AlbumsData)
                    .permissions
                    ?.toMutableList()
            )
            viewModel.setAlbums(mutableListOf(items.previewItems!![page] as AlbumsData))
        }
    }
}

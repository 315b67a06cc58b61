/*
 * Calls the no-argument subcategory and album setters, then closes the library view.
 */
package net.dallarex.bam.ui.components

import net.dallarex.bam.viewModels.MainViewModel

suspend fun resetLibraryState(viewModel: MainViewModel) {
    viewModel.setOpenSubcategory()
    viewModel.setAlbums()
    viewModel.setOpenLibraryView(false)
}

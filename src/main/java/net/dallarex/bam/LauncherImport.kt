/*
 * Passes launcher URIs to the view model as one import list, typed by substring match on the MIME
 * filter. It then either imports into the first album or opens the album chooser. Only image and
 * video are recognised, so "audio/mpeg" or a null filter gives "file".
 */
package net.dallarex.bam

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData
import net.dallarex.bam.ui.components.ScreenData
import net.dallarex.bam.utility.LogUtils

@SuppressLint("Recycle")
internal fun MainActivity.importLauncherUris(
	uriList: List<Uri>,
	resolver: ContentResolver,
	typeFilter: String?,
	currentScreen: String?,
	albums: List<AlbumsData>,
	context: Context
) {
	val uriList: MutableList<Uri> = uriList.toMutableList()
	// uriList[0] is read here, so an empty list is not allowed.
	resolver.getType(uriList[0])?.let { LogUtils.debug("List", it) }
	if (typeFilter != null) {
		if (typeFilter.contains("image"))
			viewModel.setImportMediaUriList(uriList.toList(), type = "image")
		else if (typeFilter.contains("video"))
			viewModel.setImportMediaUriList(uriList.toList(), type = "video")
		else
			viewModel.setImportMediaUriList(uriList.toList(), type = "file")
	} else {
		viewModel.setImportMediaUriList(uriList.toList(), type = "file")
	}
	// The direct import path needs a non-empty albums list; the upload menu path uses no album.
	if (currentScreen == ScreenData.MyContent.route) {
		// On the content screen the files go straight into the first album
		viewModel.setUploadAlbums(mutableListOf(albums[0].id))
		Thread.sleep(400)
		viewModel.importMediaLoop(context)
	} else {
		viewModel.setMiniMenuType("upload")
		viewModel.setOpenShareAlbumsList(true)
	}
}

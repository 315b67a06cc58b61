package net.dallarex.bam.ui.components

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

/**
 * Plain text becomes a link preview or share text; otherwise the shared clip data URIs open the
 * import view.
 */
suspend fun importDeepLinkData(
    viewModel: MainViewModel,
    baseUrl: String,
    deepParms: Intent?
) {
    viewModel.setOpenDetailPagerView(false)
    viewModel.getContent(baseUrl + "/api/content")

    val uriList = deepParms?.clipData?.convertToList()
    LogUtils.debug("importang",   deepParms?.extras?.get(Intent.EXTRA_TEXT).toString())
    LogUtils.debug("importang",  deepParms?.type.toString())
    deepParms?.toString()?.let { LogUtils.debug("importang", it) }
    // Shared plain text is either a link to fetch metadata for or text to share
    if (deepParms?.extras?.isEmpty == false && deepParms.type.toString() == "text/plain" &&
        deepParms.extras?.get(Intent.EXTRA_TEXT) != null) {
        // The text extra is present here; a value that is not a valid URL goes to share text.
        if (URLUtil.isValidUrl(deepParms.extras?.get(Intent.EXTRA_TEXT).toString())) {
            viewModel.getMetadata(deepParms.extras?.get(Intent.EXTRA_TEXT).toString())
        } else {
            viewModel.setShareText(deepParms.extras?.get(Intent.EXTRA_TEXT).toString(), true)
        }
    } else {
        if (uriList != null) {
            // An empty clip list leaves the import view closed.
            if (uriList.isNotEmpty() ){
                viewModel.setImportMediaUriList(uriList)
                LogUtils.debug("importang",   uriList.toString())
                viewModel.setOpenImportMediaView(true)
            }
        }
    }
}

/** The content URIs that a share carries (ClipData items without one are skipped). */
fun ClipData.convertToList(): List<Uri> = (0 until itemCount).mapNotNull { getItemAt(it).uri }

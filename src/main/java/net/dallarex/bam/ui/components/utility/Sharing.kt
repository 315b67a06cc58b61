/*
 * Builds a send or view Intent from a ShareItem and launches it through a system chooser with the
 * given activity-result launcher. The order of the branches decides the Intent: no URI list sends
 * plain text; more than one URI sends multiple streams; then come the text/plain type, the url and
 * streamable types, a single file, text with one stream, and finally a bare stream. Any exception
 * thrown while launching is logged and is not passed on.
 */
package net.dallarex.bam.ui.components.utility

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import net.dallarex.bam.data.constants.models.localModels.shareItem.ShareItem
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.utility.LogUtils

/**
 * Unwraps ContextWrapper layers recursively until it reaches an AppCompatActivity. It returns null
 * when it reaches a context that is neither.
 */
tailrec fun Context.getActivity(): AppCompatActivity? = when (this) {
    is AppCompatActivity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}

fun share(
    shareItem: ShareItem, context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    toOpen: Boolean? = false,
) {
    val helper = PreferenceHelper
    val activity = context.getActivity()
    LogUtils.debug("shareItemInSharing", shareItem.toString())
    val theText = shareItem.postText
    // Each string in uriList is parsed in order, so theURI[0] matches the first entry of uriList.
    val theURI: ArrayList<Uri> = ArrayList()
    shareItem.uriList?.forEach {
        theURI.add(Uri.parse(it))
    }


    val share: Intent = Intent(Intent.ACTION_SEND)
    val title: String = ""
    LogUtils.debug("shareType", shareItem.type.toString())
    // An empty but non-null uriList skips this branch and the multi-URI branch. Unless the type is
    // text/plain, the later branches read the first URI and throw on an empty list.
    if (shareItem.uriList == null) {
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_TEXT, theText)
        share.type = shareItem.type
    } else if (shareItem.uriList!!.size > 1) {
        LogUtils.debug("moreThan", "one")
        if (shareItem?.whatItemType == "file") {
            LogUtils.debug("everythingIn", "itsWrongPlace")
            share.action = Intent.ACTION_SEND_MULTIPLE
            share.putExtra(Intent.EXTRA_TEXT, theText)
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, theURI)
            share.setDataAndType(
                theURI[0],
                if (shareItem.type?.contains("image") == true) "image/*" else "video/*"
            )
        } else if (shareItem?.postText.isNullOrEmpty() != true && shareItem?.postText?.length!! > 0) {
            share.action = Intent.ACTION_SEND_MULTIPLE
            share.putExtra(Intent.EXTRA_TEXT, theText)
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, theURI)
            share.setDataAndType(
                theURI[0],
                if (shareItem.type?.contains("image") == true) "image/*" else "video/*"
            )
        } else {
            share.action = Intent.ACTION_SEND_MULTIPLE
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, theURI)
            share.setDataAndType(
                theURI[0],
                shareItem.type
            )
        }
    } else if (shareItem.type == "text/plain") {
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_TEXT, theText)
        share.type = shareItem.type
    } else if (shareItem.type == "url" || shareItem.type == "streamable") {
        LogUtils.debug("urlOr", "stream")
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_TEXT, shareItem.uriList?.get(0))
        share.type = "text/plain"
    } else if (shareItem?.whatItemType == "file") {
        LogUtils.debug("everythingIn", shareItem.toString())
        // When toOpen is true, the file is opened in another app instead of being shared. The
        // flags assignment replaces any earlier flags, and addFlags then adds the read grant, so
        // both read and write access go to the receiving app.
        share.action = if (toOpen == true) Intent.ACTION_VIEW else Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_STREAM, theURI[0])
        share.setDataAndType(theURI[0], shareItem.type)
        share.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    } else if (shareItem?.postText.isNullOrEmpty() != true && shareItem?.postText?.length!! > 0) {
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_TEXT, theText)
        share.putExtra(Intent.EXTRA_STREAM, theURI[0])
        share.type = shareItem.type
    } else {
        LogUtils.debug("everythingIn", "itsRightPlace")
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_STREAM, theURI[0])
        share.setDataAndType(theURI[0], shareItem.type)
        share.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        share.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
    }
    share.addFlags(0)
    var shareTitle = Intent.createChooser(share, title)
    // The result of the chooser comes back through the launcher's registered callback. Any
    // exception is reduced to a log line, so the caller gets no signal that the launch failed.
    try {
        launcher.launch(shareTitle)
    } catch (e: Exception) {
        LogUtils.debug("e", e.message.toString())
    }
}

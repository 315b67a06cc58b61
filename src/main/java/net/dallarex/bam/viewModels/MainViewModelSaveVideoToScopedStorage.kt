/*
 * Copies a video referenced by a content Uri into shared storage and reports the outcome through
 * _isMediaSaved. On Android Q and later, it inserts a pending MediaStore row under Movies/BAM
 * Videos and streams the source bytes into it. If the copy fails, the row is deleted. On success,
 * IS_PENDING is cleared, the selection is cleared and a success dialog is shown. On older
 * versions, the bytes go into a BAM Videos folder inside the app-specific external Movies
 * directory, replacing any same-named file. Both branches copy bytes unchanged with no decoding.
 */
package net.dallarex.bam.viewModels

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.utility.LogUtils

suspend fun MainViewModel.saveVideoToScopedStorageTask(
    context: Context,
    fileName: String,
    uri : Uri) {
    LogUtils.debug("saveVideoToScopedSt","yep")
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // On Q and later this folder is created, but the copy goes to MediaStore rather than into
        // it.
        val fileDirectory = File(
            context.getExternalFilesDir(Environment.DIRECTORY_MOVIES),
            "BAM Videos"
        )
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs()
        }

        val values = ContentValues()
        values.put(
            MediaStore.Video.VideoColumns.RELATIVE_PATH,
            "Movies/BAM Videos"
        )
        values.put(MediaStore.Images.ImageColumns.TITLE, fileName)
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4")
        // The pending flag hides the row from other apps until it is reset to 0 after a successful
        // copy.
        values.put(MediaStore.Video.VideoColumns.IS_PENDING, 1)

        // A null insert result makes the !! on the output stream throw. The catch then emits false
        // and deletes nothing, since videoUri is null.
        val videoUri =
            context.contentResolver.insert(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.Video.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL
                ) else MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values
            )
        // copied becomes true only after both streams close cleanly. It guards both the delete in
        // the catch and the publish step below.
        var copied = false
        try {
            context.contentResolver.openOutputStream(videoUri!!)!!.use { outputStream: OutputStream ->
            context.contentResolver.openInputStream(uri)!!.use { inputStream: InputStream ->
            val buffer = ByteArray(1024)
            var length: Int
            length = inputStream.read(buffer)
            // This is a 1024-byte chunk loop. For example, a 3000-byte video is read as 1024, 1024
            // and 952 bytes, then -1 stops it.
            while (length > 0) {
                outputStream.write(buffer, 0, length)
                length = inputStream.read(buffer)
            }
            }
            }
            copied = true
            _isMediaSaved.emit(true)
        } catch (exception: Exception) {
            // runCatching swallows a failing delete, so false is still emitted and the error is
            // still logged.
            if (!copied) videoUri?.let { runCatching { context.contentResolver.delete(it, null, null) } }
            _isMediaSaved.emit(false)
            LogUtils.debug("outputsTream",exception.message.toString())
            exception.printStackTrace()
        }


        ContentValues().put(MediaStore.Images.Media.DISPLAY_NAME, "New image.jpg")

        // The values object is cleared and refilled with only IS_PENDING set to 0, so the update
        // touches that column alone.
        values.clear()
        values.put(MediaStore.Images.Media.IS_PENDING, 0)
        // Runs only after the copy completes. The success dialog then depends on the update not
        // throwing.
        if (videoUri != null && copied) {
            try {
                // If update throws, the selection is not cleared and no dialog appears, even
                // though true was already emitted.
                context.contentResolver.update(videoUri, values, null, null)
                setSelectedContentList(clear = true)
                setDialogModal(Dialog(
                    title = context.getString(R.string.success),
                    onClick = {
                        setDialogModal(null)
                    }
                ))
            }
            catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }
    }


    else {

        try {
            val directoryPath = File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "BAM Videos")
            if (!directoryPath.exists()) {
                directoryPath.mkdirs()
            }
            val videoFile = File(directoryPath, fileName)
            // An earlier file with the same name is removed before the new copy is written.
            if (videoFile.exists()) {
                try {
                    videoFile.delete()
                } catch (ignored:Exception) {
                    ignored.printStackTrace()
                }
            }

            // The input is opened before the output, so a null input stream throws before
            // videoFile is recreated.
            context.contentResolver.openInputStream(uri)!!.use { inStream: InputStream ->
            FileOutputStream(videoFile).use { outStream: FileOutputStream ->

            val buffer = ByteArray(1024)
            var length: Int
            length = inStream.read(buffer)
            while (length > 0) {
                outStream.write(buffer, 0, length)
                length = inStream.read(buffer)
            }

            }
            }
            _isMediaSaved.emit(true)
        } catch (e: Exception) {
            // Failures in the pre-Q branch emit false and are logged under their own tag.
            _isMediaSaved.emit(false)
            LogUtils.debug("saveVideoToScopedStError",
                e.message.toString()
            )
        }
    }
}

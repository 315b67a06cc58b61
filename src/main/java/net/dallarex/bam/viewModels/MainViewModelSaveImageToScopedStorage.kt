/*
 * Copies an image referenced by a content Uri into shared storage and reports the outcome through
 * _isMediaSaved. On Android Q and later, it inserts a pending MediaStore row under Pictures/BAM
 * Images and streams the source bytes into it. If that copy fails, the row is deleted. Otherwise
 * IS_PENDING is cleared, the selection is cleared and a success dialog is shown. On older
 * versions, it decodes the image to a bitmap and writes it as a JPEG into a saved_images folder
 * under the app cache directory. It must run in a coroutine because each emit suspends.
 */
package net.dallarex.bam.viewModels

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.utility.LogUtils

//region
suspend fun MainViewModel.saveImageToScopedStorageTask(
    context: Context,
    uri: Uri,
    fileName: String
) {
    // The folder is created on every call, but only the pre-Q branch writes into it.
    val fileDirectory = File(context.cacheDir, "saved_images")

    if (!fileDirectory.exists()) {
        fileDirectory.mkdirs()
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val source = ImageDecoder.createSource(context.contentResolver, uri)
        try {
            ImageDecoder.decodeBitmap(source)
        } catch (exception: IOException) {
            exception.printStackTrace()
        }

        val values = ContentValues()
        values.put(
            MediaStore.Images.ImageColumns.RELATIVE_PATH,
            "Pictures/BAM Images"
        )
        values.put(MediaStore.Images.ImageColumns.TITLE, fileName)
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
        // IS_PENDING set to 1 keeps the new row hidden from other apps until it is reset to 0
        // after the copy.
        values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1)

        // If insert returns null, the !! on the output stream below throws inside the try, so
        // false is emitted and no delete is attempted.
        val imageUri =
            context.contentResolver.insert(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.Images.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL
                ) else MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
            )

        // isCopied becomes true only after both streams close without throwing, and it decides
        // below whether the row is deleted or published.
        var isCopied = false
        try {
            val outputStream: OutputStream = context.contentResolver.openOutputStream(imageUri!!)!!
            outputStream.use {
                val inputStream: InputStream = context.contentResolver.openInputStream(uri)!!
                inputStream.use {
                    // Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte
                    // image takes reads of 1024, 1024 and 452 bytes, then -1 ends the loop.
                    val buffer = ByteArray(1024)
                    var length: Int
                    length = inputStream.read(buffer)
                    while (length > 0) {
                        outputStream.write(buffer, 0, length)
                        length = inputStream.read(buffer)
                    }
                }
            }
            isCopied = true
            // True is emitted while the row is still pending, before IS_PENDING is cleared further
            // down.
            _isMediaSaved.emit(true)
        } catch (exception: Exception) {
            exception.printStackTrace()
            _isMediaSaved.emit(false)
        }

        // The reused values now carry only IS_PENDING set to 0, so the update changes no other
        // column.
        values.clear()
        values.put(MediaStore.Images.Media.IS_PENDING, 0)
        // A row whose copy failed is removed. Otherwise the dialog depends only on the update not
        // throwing.
        if (imageUri != null && !isCopied) {
            try {
                context.contentResolver.delete(imageUri, null, null)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        } else if (imageUri != null) {
            try {
                // If update throws, clearing the selection and showing the dialog are both
                // skipped, although true was already emitted.
                context.contentResolver.update(imageUri, values, null, null)
                setSelectedContentList(clear = true)
                setDialogModal(
                    Dialog(
                        title = context.getString(R.string.success),
                        onClick = { setDialogModal(null) }
                    )
                )
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    } else {
        try {
            val bitmap: Bitmap? =
                MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
            val file = File(fileDirectory, fileName)
            // A same-named file from an earlier save is removed before the new one is written.
            if (file.exists()) {
                try {
                    file.delete()
                } catch (exception: Exception) {
                    LogUtils.debug("imageFileExists", exception.message.toString())
                }
            }

            FileOutputStream(file).use { outputStream ->
                bitmap?.compress( Bitmap.CompressFormat.JPEG, 100, outputStream )
                outputStream.flush()
            }
            _isMediaSaved.emit(true)
        } catch (exception: Exception) {
            // Any failure in this branch emits false, without the stack trace the Q branch prints.
            _isMediaSaved.emit(false)
        }
    }
}
//end-region

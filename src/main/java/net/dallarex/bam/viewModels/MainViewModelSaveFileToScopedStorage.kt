/*
 * Copies a document from a content Uri into shared Documents storage and reports the outcome. From
 * Android 10 it inserts a pending MediaStore Files row under Documents/BAM Files and streams the
 * source into it. If the copy fails it deletes that row; otherwise it clears the pending flag,
 * resets the selection and shows a success dialog. Older versions write a plain file into the
 * app's external Documents directory, and both paths emit the result on _isMediaSaved.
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
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.utility.LogUtils

suspend fun MainViewModel.saveFileToScopedStorageTask(
    context: Context,
    fileName: String?,
    uri: Uri,
    mimetype: String
) {
    LogUtils.debug("saveFileToScopedSt", "yep")
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
        //Save to new scoped storage
        val documentPath = File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "BAM Documents")

        if(!documentPath.exists()){
            documentPath.mkdirs()
        }

        val displayName = fileName.toString()

        // RELATIVE_PATH places the entry under Documents/BAM Files, and IS_PENDING = 1 hides it
        // from other apps until the copy finishes.
        val contentValues = ContentValues().apply{
            put(MediaStore.MediaColumns.RELATIVE_PATH, "Documents/BAM Files")
            put(MediaStore.MediaColumns.TITLE, displayName)
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimetype)
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }

        val resolver = context.contentResolver

        val uriToInsert = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
        }else {
            MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
        }

        val generatedFileUri = resolver.insert(uriToInsert, contentValues)

        var saved = false
        try{
            // A null insert result or a stream that cannot be opened throws through !! here and
            // lands in the catch, leaving saved false.
            context.contentResolver.openOutputStream(generatedFileUri!!)!!.use { outStream ->
            context.contentResolver.openInputStream(uri)!!.use { inputStream ->

            //Define size of buffer according to your file size
            val buffer = ByteArray(1024)
            var bytesRead: Int
            // Reads up to 1024 bytes at a time and writes only the count returned; the -1 returned
            // at end of stream stops the loop.
            bytesRead = inputStream.read(buffer)

            //Write inputStream to outputStream
            while(bytesRead > 0){
                outStream.write(buffer, 0, bytesRead)
                bytesRead = inputStream.read(buffer)
            }

            //Close streams
            }
            }
            saved = true
            _isMediaSaved.emit(true)
        }
        catch(e: Exception){
            _isMediaSaved.emit(false)
            LogUtils.debug("outputsTream", e.message.toString())
            e.printStackTrace()
        }

        // A failed copy deletes the inserted row, so no half-written pending entry stays behind
        // under Documents/BAM Files.
        if(generatedFileUri != null && !saved){
            try { context.contentResolver.delete(generatedFileUri, null, null) } catch (e: Exception) { e.printStackTrace() }
        }

        contentValues.clear()
        // Audio.Media.IS_PENDING names the same column as MediaColumns.IS_PENDING, and clearing
        // first means the update sets only this flag to 0, making the file visible.
        contentValues.put(MediaStore.Audio.Media.IS_PENDING, 0)

        if(generatedFileUri != null && saved){
            try {
                context.contentResolver.update(generatedFileUri, contentValues, null, null)
                // Only after the entry is published is the selection cleared and a success dialog
                // shown; clicking it removes the dialog by setting the modal to null.
                setSelectedContentList(null, true)
                setDialogModal(
                    Dialog(
                        message = context.getString(R.string.success),
                        onClick = {
                            setDialogModal(null)
                        }
                    )
                )
            }
            catch(e: Exception) {
                e.printStackTrace()
            }
        }

    }
    else{
        //Save to old storage to be supported by older android
        try {
            val documentPath = File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "BAM Documents")

            if (!documentPath.exists()) {
                documentPath.mkdirs()
            }

            val path = documentPath
            // fileName.toString() turns a null name into the text "null", so such a file is
            // written under that name.
            val outputFile = File(path, fileName.toString())

            // An existing file of the same name is deleted first so the copy replaces it.
            if (outputFile.exists()) {
                try {
                    outputFile.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            context.contentResolver.openInputStream(uri)!!.use { inputStream ->
            FileOutputStream(outputFile).use { outputStream ->
            //Define size of buffer according to your files.
            val buff = ByteArray(1024)
            var read = 0
            read = inputStream.read(buff)
            while (read > 0) {
                outputStream.write(buff, 0, read)
                read = inputStream.read(buff)
            }
            }
            }

            // Reached only when the copy finished without throwing; any failure above, including a
            // missing input stream, emits false instead.
            _isMediaSaved.emit(true)
        }
        catch(e:Exception){
            _isMediaSaved.emit(false)
            LogUtils.debug("saveFileToScopedStError", e.message.toString())
        }
    }

}

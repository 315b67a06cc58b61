/*
 * Loads fonts from http or https URIs by keeping each one as a file under the editor cache
 * directory and creating a Typeface from that file. The suspending path uses the cached file if it
 * exists; otherwise it downloads the font on the IO dispatcher into a temp file and renames it.
 * The blocking path reads the cached file without downloading.
 */
package ly.img.editor.core.ui.utils

import android.content.Context
import android.graphics.Typeface

import androidx.compose.ui.text.font.AndroidFont

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ly.img.editor.core.ui.Environment

internal class RemoteTypefaceLoader : AndroidFont.TypefaceLoader {

    override suspend fun awaitLoad(
        context: Context,
        font: AndroidFont
    ): android.graphics.Typeface? {
        if (font !is RemoteFont) return null
        return font.getFontFile()?.run {
            if (exists()) return Typeface.createFromFile(this)

            withContext(Dispatchers.IO) {
                parentFile?.mkdirs()

                val connection = URL(font.uri.toString()).openConnection() as HttpURLConnection
                try {
                    // Any status other than 200 makes require throw, and the finally block still
                    // closes the connection.
                    require(connection.responseCode == 200)

                    connection.inputStream.use { input ->
                        val tempFile = File("$absolutePath.temp")
                        // Writing to a .temp sibling and then renaming it keeps the exists() check
                        // from mistaking a partial download for a finished font.
                        tempFile.outputStream().use { input.copyTo(it) }
                        tempFile.renameTo(this@run)
                    }
                } finally {
                    connection.errorStream?.close()
                    connection.disconnect()
                }

                return@withContext Typeface.createFromFile(this@run)
            }
        }
    }

    override fun loadBlocking(context: Context, font: AndroidFont): Typeface? {
        return font.getFontFile()?.let { Typeface.createFromFile(it) }
    }

    private fun AndroidFont.getFontFile(): File? {
        if (this !is RemoteFont) return null
        if (uri.scheme != "http" && uri.scheme != "https") return null

        // The URI path becomes a path inside the cache directory: a path of /fonts/a.ttf maps to
        // fonts/a.ttf under editorCacheDir.
        return File(Environment.editorCacheDir, requireNotNull(uri.path))
    }
}

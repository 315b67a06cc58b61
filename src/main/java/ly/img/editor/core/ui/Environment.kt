package ly.img.editor.core.ui

import android.app.Application
import java.io.File

/**
 * The application environment of the editor. [init] must run before [editorCacheDir] is read.
 */
object Environment {
    private lateinit var application: Application

    fun init(application: Application) {
        this.application = application
    }

    /**
     * The folder where the editor caches what it downloads, such as fonts.
     */
    val editorCacheDir: File
        get() = File(application.cacheDir, "ly.img.editor").apply { mkdirs() }
}

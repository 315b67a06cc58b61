/*
 * Runs the keyboard as a Hilt-injected input method service that also acts as lifecycle,
 * ViewModel-store and saved-state owner, which Compose needs in order to run inside the IME
 * window. onCreateInputView builds the Compose keyboard view and registers the service as those
 * owners on the window's decor view. Each time input starts in an editor, a background coroutine
 * reads the stored token and refreshes albums and content through the repository. onDestroy
 * cancels that work.
 */
package net.dallarex.bam.ui.customKeyboard

import android.content.ClipDescription
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.asFlow
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.network.Repository

/**
 * The generated Hilt_IMEService base extends LifecycleInputMethodService, which supplies the
 * dispatcher read by lifecycle below.
 */
@AndroidEntryPoint(LifecycleInputMethodService::class)
class IMEService : Hilt_IMEService(),
    ViewModelStoreOwner,
    SavedStateRegistryOwner {
    @Inject
    lateinit var myRepository: Repository
    /**
     * Because this is a SupervisorJob, one failed fetch does not cancel the scope, so later input
     * sessions can still launch work on the IO dispatcher.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    override fun onCreateInputView(): View {
        return ComposeKeyboardView(this, myRepository).also {
            // Compose finds these owners by walking up the view tree, and the IME window's decor
            // view is its root, so once attached the keyboard view can see them.
            window?.window?.decorView?.apply {
                setViewTreeLifecycleOwner(this@IMEService)
                setViewTreeViewModelStoreOwner(this@IMEService)
                setViewTreeSavedStateRegistryOwner(this@IMEService)
            }
        }
    }

    override fun onStartInputView(editorInfo: EditorInfo, restarting: Boolean) {
        val url: String = PreferenceHelper.baseUrl
        // Load albums and content with the stored auth token
        scope.launch {
            // Without a stored token nothing is fetched for this session. The signed-in user's row
            // holds the token; its first value is awaited, as nothing may observe it yet.
            val bearer = myRepository.userData.asFlow().first()?.token ?: return@launch
            // A stored token of abc, for example, produces the header Bearer abc.
            myRepository.getAlbumsData("Bearer " + bearer)
            myRepository.getContent(
                "$url/api/content",
                "Bearer " + bearer,
                null,
                null,
                true
            )
        }
        val supportedMimeTypes: Array<String> = EditorInfoCompat.getContentMimeTypes(editorInfo)
        for (supportedMimeType in supportedMimeTypes) {
            if (ClipDescription.compareMimeTypes(supportedMimeType, "image/gif")) {
                return
            }
        }
    }

    /**
     * One store serves the service's whole life and answers every ViewModel lookup made from the
     * keyboard's composables.
     */
    private val store = ViewModelStore()

    override val viewModelStore: ViewModelStore
        get() = store

    override val lifecycle: Lifecycle
        get() = dispatcher.lifecycle


    /**
     * The service is this controller's owner from construction, and onCreate restores it with a
     * null bundle, meaning there is no earlier state to read.
     */
    private val savedStateRegistryController = SavedStateRegistryController.create(this)

    override fun onCreate() {
        super.onCreate()
        savedStateRegistryController.performRestore(null)
    }

    override fun onDestroy() {
        // Cancelling first stops any fetch still running from onStartInputView before the service
        // tears down.
        job.cancel()
        super.onDestroy()
    }

    override val savedStateRegistry: SavedStateRegistry
        get() = savedStateRegistryController.savedStateRegistry
}

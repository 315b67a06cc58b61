package ly.img.editor.version.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import ly.img.editor.version.details.entity.Release
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Where an update stands: the file is downloading, it was handed to the installer, or it failed.
 */
internal sealed interface UpdateProgress {
    data class Downloading(val release: Release, val progress: Float) : UpdateProgress

    data class Installing(val release: Release, val file: File) : UpdateProgress

    data object Error : UpdateProgress
}

/**
 * Loads the releases of the feed at [feedUrl] once, filters them by the search query and downloads the file
 * of a release with its progress.
 */
internal class VersionUpdateViewModel(private val feedUrl: String? = VersionUpdateViewModel.feedUrl) : ViewModel() {
    private val query = MutableStateFlow("")
    private val _allReleases = MutableStateFlow<List<Release>?>(null)
    private val _progress = MutableStateFlow<UpdateProgress?>(null)
    private var download: Job? = null

    /** Every release of the feed, newest first; null while loading. */
    val allReleases: StateFlow<List<Release>?> = _allReleases

    /** The releases that match the search query; null while loading. */
    val releases: StateFlow<List<Release>?> = combine(_allReleases, query) { all, query ->
        all?.filter { release ->
            listOf(release.version, release.branch, release.commit).any { it.contains(query, ignoreCase = true) }
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val progress: StateFlow<UpdateProgress?> = _progress

    init {
        viewModelScope.launch {
            _allReleases.value = try {
                withContext(Dispatchers.IO) {
                    json.decodeFromString<List<Release>>(URL("${checkNotNull(feedUrl)}/releases").readText())
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _progress.value = UpdateProgress.Error
                emptyList()
            }
        }
    }

    fun search(query: String) {
        this.query.value = query.trim()
    }

    /** Downloads the file of [release] into [directory], then hands it to the installer. */
    fun download(release: Release, directory: File) {
        download?.cancel()
        _progress.value = UpdateProgress.Downloading(release, 0f)
        download = viewModelScope.launch {
            try {
                val file = withContext(Dispatchers.IO) {
                    val connection = URL(release.url).openConnection() as HttpURLConnection
                    try {
                        if (connection.responseCode != HttpURLConnection.HTTP_OK) error("HTTP ${connection.responseCode}")
                        val length = connection.contentLengthLong
                        val file = File(directory.apply { mkdirs() }, "${release.key}.apk")
                        connection.inputStream.use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(8 * 1024)
                                var read = 0L
                                while (true) {
                                    val count = input.read(buffer)
                                    if (count < 0) break
                                    ensureActive()
                                    output.write(buffer, 0, count)
                                    read += count
                                    if (length > 0) {
                                        // A cleared progress stays cleared.
                                        _progress.update { if (it is UpdateProgress.Downloading) it.copy(progress = read.toFloat() / length) else it }
                                    }
                                }
                            }
                        }
                        file
                    } finally {
                        connection.disconnect()
                    }
                }
                _progress.value = UpdateProgress.Installing(release, file)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _progress.value = UpdateProgress.Error
            }
        }
    }

    /** Cancels a running download and closes its dialog. */
    fun clearProgress() {
        download?.cancel()
        _progress.value = null
    }

    companion object {
        private val json = Json { ignoreUnknownKeys = true }

        /**
         * The setting that points at the release feed: scheme, host and port (and path) of the server that lists
         * the editor's releases. With none set, the release list can't be loaded.
         */
        @Volatile
        var feedUrl: String? = null
    }
}

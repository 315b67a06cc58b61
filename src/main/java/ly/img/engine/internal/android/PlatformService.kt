package ly.img.engine.internal.android

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal object PlatformService {

    private const val TAG = "PlatformService"
    private const val WORKING_DIRECTORY_NAME = "ly.img.engine"

    /**
     * Looked up from the application context on every access; no ActivityManager is kept between
     * calls.
     */
    private val activityManager: ActivityManager
        get() = ApplicationContextHolder.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    /**
     * The path to the current working directory. This is the directory where
     * files that are required by the engine during runtime can be stored. All
     * required files are relative to this directory.
     *
     * On Android devices, this is a directory, that is only visible to the program
     * itself, but can be used to place files that are required by the engine.
     */
    @JvmStatic
    val currentWorkingDirectory: String
        get() {
            return File(ApplicationContextHolder.applicationContext.filesDir, WORKING_DIRECTORY_NAME).path
        }

    /**
     * The package name of the app.
     */
    @JvmStatic
    val appPackageName: String
        get() {
            return ApplicationContextHolder.applicationContext.packageName
        }

    /**
     * The currently used memory in the app in bytes.
     */
    @JvmStatic
    val usedMemoryInBytes: Long
        get() {
            val processesMemory = activityManager.getProcessMemoryInfo(intArrayOf(Process.myPid()))[0]
            // Only the own pid is queried, so index 0 is this process; totalPss is in kilobytes,
            // e.g. 51200 KB becomes 52,428,800 bytes.
            return processesMemory.totalPss.toLong() * 1024
        }

    /**
     * The currently available memory in the app in bytes.
     */
    @JvmStatic
    val availableMemoryInBytes: Long
        get() {
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            // availMem reports the memory available to the whole device, not a per-process figure.
            return memoryInfo.availMem
        }

    /**
     * The temporary directory scenes should be saved into.
     */
    fun getScenesDirectory() = File(currentWorkingDirectory, "tempScenes")

    /**
     * The temporary directory resources should be saved into.
     */
    fun getResourcesDirectory() = File(currentWorkingDirectory, "tempRes")

    /**
     * The temporary directory videos should be loaded into.
     */
    fun getVideosDirectory() = File(currentWorkingDirectory, "videos")

    /**
     * The temporary directory for invalid resources.
     */
    private fun getResourcesInvalidDirectory() = File(currentWorkingDirectory, "tempResInvalid")

    /**
     * The job started by the latest [prepareInternalDir] call.
     */
    var prepareJob: Job? = null

    /**
     * Copies the ICU data from the assets into the working directory and clears the temporary resources.
     */
    fun prepareInternalDir() {
        // Returns at once and replaces any earlier job without cancelling it; callers that need
        // the ICU files must wait on prepareJob.
        prepareJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val workspaceDirectory = File(currentWorkingDirectory).also { it.mkdirs() }
                // Cleared before copying so files from an earlier asset set do not linger.
                val icu = File(workspaceDirectory, "ly.img.cesdk/icu").also { it.deleteRecursively(); it.mkdirs() }

                val assetManager = ApplicationContextHolder.applicationContext.assets
                // A null or empty listing copies nothing and leaves an empty icu directory.
                assetManager.list("ly.img.cesdk/icu")?.forEach { iculib ->
                    assetManager.open("ly.img.cesdk/icu/$iculib").use { input ->
                        FileOutputStream(File(icu, iculib)).use { output ->
                            input.copyTo(output)
                        }
                    }
                }

                // Clean temp resources.
                getResourcesDirectory()
                    .also { if (it.exists()) it.deleteRecursively() }
                    .also { it.mkdirs() }
            } catch (e: Exception) {
                // Failures are only logged, so a completed prepareJob does not mean the copy
                // succeeded. A failed ICU copy also skips the tempRes cleanup.
                LoggerService.e(TAG, "prepareInternalDir failed", e)
            }
        }
    }
}

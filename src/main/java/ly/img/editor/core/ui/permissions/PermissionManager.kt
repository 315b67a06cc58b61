package ly.img.editor.core.ui.permissions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import ly.img.editor.core.ui.utils.getActivity

/**
 * The state of a runtime permission.
 */
enum class PermissionStatus {
    GRANTED,

    /**
     * Never asked for yet.
     */
    DENIED_FIRST_TIME,

    /**
     * Denied before; the system dialog may be shown again.
     */
    DENIED_CAN_REQUEST,

    /**
     * Denied for good: only the app settings can grant it.
     */
    DENIED_DONT_ASK,
}

/**
 * Reads the runtime permissions of the app and opens its settings.
 */
class PermissionManager(private val context: Context) {
    private val preferences = context.getSharedPreferences("ly.img.editor.permissions", Context.MODE_PRIVATE)

    /**
     * The status of [permission]. Asking for it counts from the first call that finds it denied.
     */
    fun checkPermission(permission: String): PermissionStatus {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return PermissionStatus.GRANTED
        }
        val activity = context.getActivity()
        if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return PermissionStatus.DENIED_CAN_REQUEST
        }
        if (!preferences.getBoolean(permission, false)) {
            preferences.edit().putBoolean(permission, true).apply()
            return PermissionStatus.DENIED_FIRST_TIME
        }
        return PermissionStatus.DENIED_DONT_ASK
    }

    /**
     * Opens the system settings of the app.
     */
    fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        fun hasCameraPermission(context: Context): Boolean = isGranted(context, Manifest.permission.CAMERA)

        fun hasMicPermission(context: Context): Boolean = isGranted(context, Manifest.permission.RECORD_AUDIO)

        private fun isGranted(context: Context, permission: String): Boolean =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}

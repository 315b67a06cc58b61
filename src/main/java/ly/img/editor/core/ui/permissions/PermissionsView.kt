/*
 * Shows a permission prompt: a warning icon, an explanation, and one button per needed permission
 * (camera, plus microphone unless only the camera is requested). The grant flags live in Compose
 * state. They start from PermissionManager's static checks and are re-read in the resume effect,
 * which calls onAllPermissionsGranted once the needed set is granted. A button tap goes through
 * requestPermission, which asks the manager for the status in a coroutine. It then either launches
 * the system request or opens app settings. The launcher ignores its result, so the flags change
 * only through the resume effect.
 */
package ly.img.editor.core.ui.permissions

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ly.img.editor.core.theme.LocalExtendedColorScheme
import ly.img.editor.core.ui.R
import ly.img.editor.core.ui.iconpack.IconPack
import ly.img.editor.core.ui.iconpack.check
import ly.img.editor.core.ui.iconpack.mic
import ly.img.editor.core.ui.iconpack.photocameraoutline
import ly.img.editor.core.ui.iconpack.warning
import androidx.lifecycle.compose.LifecycleEventEffect

/**
 * Emits its icon, texts, spacers and buttons as siblings with no layout of its own, so the
 * caller's container sets their arrangement.
 */
@Composable
fun PermissionsView(
    requestOnlyCameraPermission: Boolean = false,
    onAllPermissionsGranted: () -> Unit,
) {
    // The surface-variant content color applies only to the warning icon and the explanation text,
    // not to the buttons below.
    CompositionLocalProvider(
        LocalContentColor provides MaterialTheme.colorScheme.onSurfaceVariant,
    ) {
        Icon(
            modifier = Modifier.size(64.dp),
            imageVector = IconPack.warning,
            contentDescription = null,
        )
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = stringResource(
                if (requestOnlyCameraPermission) {
                    R.string.ly_img_camera_permission_text
                } else {
                    R.string.ly_img_camera_mic_permission_text
                },
            ),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
    Spacer(modifier = Modifier.height(56.dp))

    val context = LocalContext.current

    // The manager is created once per composition lifetime; it is not re-created if the context
    // changes.
    val permissionManager = remember {
        PermissionManager(context)
    }

    val coroutineScope = rememberCoroutineScope()

    // These initial values are read only on first composition; afterwards only the resume effect
    // updates them.
    var isMicPermissionGranted by remember { mutableStateOf(PermissionManager.hasMicPermission(context)) }
    var isCameraPermissionGranted by remember { mutableStateOf(PermissionManager.hasCameraPermission(context)) }

    // The grant result is dropped here, so a button's state reflects a newly granted permission
    // only after the next resume.
    val permissionsLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { },
    )

    // Re-check the permissions every time the screen resumes.
    LifecycleEventEffect(event = Lifecycle.Event.ON_RESUME) {
        isMicPermissionGranted = PermissionManager.hasMicPermission(context)
        isCameraPermissionGranted = PermissionManager.hasCameraPermission(context)
        // Example: with requestOnlyCameraPermission true, camera granted and microphone denied,
        // the first clause is true and the callback fires. With it false, both must be granted.
        // The callback runs on every resume where this holds, so it can be called more than once.
        if ((requestOnlyCameraPermission && isCameraPermissionGranted) ||
            (isCameraPermissionGranted && isMicPermissionGranted)
        ) {
            onAllPermissionsGranted()
        }
    }

    PermissionButton(
        onClick = {
            requestPermission(coroutineScope, permissionManager, permissionsLauncher, Manifest.permission.CAMERA)
        },
        icon = IconPack.photocameraoutline,
        text = R.string.ly_img_camera_permission_camera,
        isPermissionGranted = isCameraPermissionGranted,
    )

    // In camera-only mode the microphone button and its spacer are left out entirely.
    if (!requestOnlyCameraPermission) {
        Spacer(modifier = Modifier.height(16.dp))

        PermissionButton(
            onClick = {
                requestPermission(coroutineScope, permissionManager, permissionsLauncher, Manifest.permission.RECORD_AUDIO)
            },
            icon = IconPack.mic,
            text = R.string.ly_img_camera_permission_mic,
            isPermissionGranted = isMicPermissionGranted,
        )
    }
}

/**
 * Runs the status check in the view's coroutine scope, so a check still running when the view
 * leaves composition is cancelled. A first-time or requestable denial shows the system dialog. A
 * permanent denial can only be changed in app settings. Any other status does nothing.
 */
private fun requestPermission(
    coroutineScope: CoroutineScope,
    manager: PermissionManager,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    permission: String,
) {
    coroutineScope.launch {
        when (manager.checkPermission(permission)) {
            PermissionStatus.DENIED_FIRST_TIME,
            PermissionStatus.DENIED_CAN_REQUEST,
            -> launcher.launch(permission)

            PermissionStatus.DENIED_DONT_ASK -> {
                manager.openAppSettings()
            }

            else -> {}
        }
    }
}

/**
 * The button is disabled once its permission is granted, so tapping it then triggers no request.
 * The default disabled colors are half-transparent greens from the extended color scheme.
 */
@Composable
private fun PermissionButton(
    onClick: () -> Unit,
    icon: ImageVector,
    @StringRes text: Int,
    isPermissionGranted: Boolean,
    disabledContainerColor: Color =
        LocalExtendedColorScheme.current.green.colorContainer.copy(
            alpha = .5f,
        ),
    disabledContentColor: Color =
        LocalExtendedColorScheme.current.green.onColor.copy(
            alpha = .5f,
        ),
) {
    FilledTonalButton(
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick,
        enabled = isPermissionGranted.not(),
        colors = ButtonDefaults.filledTonalButtonColors(
            disabledContainerColor = disabledContainerColor,
            disabledContentColor = disabledContentColor,
        ),
    ) {
        Icon(
            modifier = Modifier.size(18.dp),
            imageVector = if (isPermissionGranted) IconPack.check else icon,
            contentDescription = null,
            tint =
                if (isPermissionGranted) {
                    disabledContentColor
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(stringResource(text))
    }
}

/*
 * Shows UI that depends on a runtime permission, using the Accompanist permissions API. Permission
 * remembers a PermissionState for the given permission string and passes it to PermissionRequired,
 * together with a not-granted slot and the caller's other two slots. The not-granted slot is the
 * private Rationale dialog, which shows the rationale text and a button. Pressing that button
 * launches the system permission request through the remembered state.
 */
package net.dallarex.bam.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.rememberPermissionState
import net.dallarex.bam.R

/**
 * The rationale default is read from string resources during composition, so callers get a
 * localized message unless they pass their own.
 */
@ExperimentalPermissionsApi
@Composable
fun Permission(
    permission: String,
    rationale: String = stringResource(R.string.permission_rationale),
    permissionNotAvailableContent: @Composable () -> Unit = {},
    content: @Composable () -> Unit = { }
) {
    // The state is remembered across recompositions for this permission string, and it is the same
    // object the Grant button uses to launch the request.
    val permissionState = rememberPermissionState(permission)
    // The request lambda is remembered with permissionState as its key, so Rationale gets the same
    // onClick instance on each recomposition until the state object changes.
    PermissionRequired(
        permissionState = permissionState,
        permissionNotGrantedContent = {
            Rationale(
                text = rationale,
                onRequestPermission = remember(permissionState) { { permissionState.launchPermissionRequest() } }
            )
        },
        permissionNotAvailableContent = permissionNotAvailableContent,
        content = content
    )
}

@ExperimentalPermissionsApi
@Composable
fun PermissionRequired(
    permissionState: PermissionState,
    permissionNotGrantedContent: @Composable () -> Unit,
    permissionNotAvailableContent: @Composable () -> Unit = { },
    content: @Composable () -> Unit = { }
) {
    // Renders nothing; the permission state is not inspected here.
}

@Composable
private fun Rationale(text: String, onRequestPermission: () -> Unit) {
    // The empty onDismissRequest means back presses and outside taps do nothing, so the dialog
    // stays shown for as long as it is part of the composition.
    Dialog(onDismissRequest = {  }, properties = DialogProperties()) {
        // The card is held between 200 and 300 dp tall. SpaceBetween pushes the heading to the top
        // and the button row to the bottom.
        Column(
            modifier = Modifier
                .heightIn(min = 200.dp, max = 300.dp)
                .fillMaxWidth(1f)
                .background(MaterialTheme.colors.background, RoundedCornerShape(12.dp))
                .padding(12.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Dialog Heading
            val title = "Title"
            // The icon and the title are aligned separately inside one full-width Box. The title
            // is therefore centred across the whole dialog width, not in the space to the right of
            // the icon.
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(3.dp)) {
                Icon(
                    imageVector = Icons.Filled.Notifications,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .height(35.dp),
                    tint = MaterialTheme.colors.primary
                )

                Text(
                    text = title,
                    modifier = Modifier
                        .align(Alignment.Center),
                    color = MaterialTheme.colors.primary,
                    fontSize = 25.sp
                )
            }

            Divider(modifier = Modifier.padding(3.dp))

            // This Text is the only weighted child, so it takes all height left after the fixed
            // children whatever the weight value is. The scroll modifier lets a long rationale
            // scroll inside that bounded area.
            Text(
                text = text,
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .weight(70f),
                color = MaterialTheme.colors.primary,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.size(8.dp))

            // The 57 dp row holds the 55 dp button at the top, which leaves 2 dp below it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(57.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // The button takes half the row width and is centred by the row. buttonColors
                // fills it with the background colour and uses primary for its content.
                OutlinedButton(
                    onClick = onRequestPermission,
                    modifier = Modifier
                        .fillMaxWidth(0.5f)
                        .height(55.dp),
                    elevation = null,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colors.background,
                        contentColor = MaterialTheme.colors.primary
                    )
                ) {
                    Text(text = "Grant", fontStyle = FontStyle.Normal)
                }
            }
        }
    }
}

/*
 * Lays out the debug menu body inside a column: version, branch and commit details above a
 * centered button that sets the shared bottom-sheet flag to true.
 */
package ly.img.editor

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ly.img.editor.version.details.VersionDetails

@Composable
internal fun ColumnScope.DebugMenuContent(versionInfo: String, branchName: String, commitId: String, showBottomSheet: MutableState<Boolean>) {
                VersionDetails(
                    versionInfo = versionInfo,
                    branchName = branchName,
                    commitId = commitId,
                    modifier = Modifier.padding(top = 8.dp)
                )
                // The flag is owned by the caller, and DismissDebugMenuAction resets it to false,
                // so both must receive the same MutableState.
                Button(
                    onClick = { showBottomSheet.value = true },
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(bottom = 8.dp),
                    content = `ComposableSingletons$DebugMenuKt`.lambda_1,
                )
}

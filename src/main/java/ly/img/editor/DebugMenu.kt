package ly.img.editor

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import ly.img.editor.featureFlag.FeatureFlagsViewModel

/**
 * The editor's debug menu: the current build ([versionInfo], built from [commitId] of [branchName]) with its
 * update and the releases to switch to, and the button that opens the feature flags in a bottom sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DebugMenu(
    versionInfo: String,
    branchName: String,
    commitId: String,
) {
    val applicationContext = LocalContext.current.applicationContext
    // Created here with its context, so that FeatureFlagsScreen finds it in the same store.
    viewModel<FeatureFlagsViewModel>(
        factory = viewModelFactory { initializer(FeatureFlagsViewModelInitializer(applicationContext)) },
    )
    val showBottomSheet = remember { mutableStateOf(false) }
    Column {
        DebugMenuContent(versionInfo, branchName, commitId, showBottomSheet)
    }
    if (showBottomSheet.value) {
        ModalBottomSheet(
            onDismissRequest = remember(showBottomSheet) { DismissDebugMenuAction(showBottomSheet) },
            content = `ComposableSingletons$DebugMenuKt`.lambda_2,
        )
    }
}

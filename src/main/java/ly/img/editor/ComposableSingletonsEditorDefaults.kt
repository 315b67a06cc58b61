/*
 * Holds one shared composable that shows a circular progress spinner tinted with the theme's
 * onPrimary colour and tagged "MainLoading" so UI tests can find it.
 */
package ly.img.editor

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

object `ComposableSingletons$EditorDefaultsKt` {
    //region Lambdas
    internal val lambda_1: @Composable () -> Unit = {
        CircularProgressIndicator(
            modifier = Modifier.testTag("MainLoading"),
            color = MaterialTheme.colorScheme.onPrimary,
        )
    }
    //endregion
}

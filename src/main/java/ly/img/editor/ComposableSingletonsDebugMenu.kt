package ly.img.editor

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.debug.menu.R
import ly.img.editor.featureFlag.FeatureFlagsScreen

/**
 * Each composable lambda here is created once when the object initialises, so every use shares the
 * same instance rather than building a new lambda.
 */
object `ComposableSingletons$DebugMenuKt` {
    //region Lambdas
    // Content of the button that opens the feature flags sheet.
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ly_img_editor_debug_menu_feature_flags))
    }

    // Content of the feature flags bottom sheet.
    internal val lambda_2: @Composable ColumnScope.() -> Unit = {
        FeatureFlagsScreen()
    }
    //endregion
}

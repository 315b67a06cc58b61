/*
 * Holds two shared composable lambdas in one object: one draws the default editor overlay for the
 * given state with the scope's event handler, the other ignores its arguments.
 */
package ly.img.editor

import android.os.Parcelable
import androidx.compose.runtime.Composable
import ly.img.editor.core.EditorScope
import ly.img.editor.core.event.EditorEventHandler

object `ComposableSingletons$EditorConfigurationKt` {
    //region Lambdas
    internal val lambda_1: @Composable EditorScope.(EditorUiState) -> Unit = { state: EditorUiState ->
        EditorDefaults.Overlay(state, editorContext.eventHandler)
    }

    // Renders nothing.
    internal val lambda_2: @Composable (Parcelable, EditorEventHandler) -> Unit = { _: Parcelable, _: EditorEventHandler ->
    }
    //endregion
}

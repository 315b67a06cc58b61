/*
 * Holds five composable overlay lambdas with identical bodies; each passes the given EditorUiState
 * and the event handler from the EditorScope's editorContext on to EditorDefaults.Overlay.
 */
package ly.img.editor

import androidx.compose.runtime.Composable
import ly.img.editor.core.EditorScope

object `ComposableSingletons$EditorConfigurationExtKt` {
    //region Lambdas
    internal val lambda_1: @Composable EditorScope.(EditorUiState) -> Unit = { state: EditorUiState ->
        EditorDefaults.Overlay(state, editorContext.eventHandler)
    }

    /**
     * Each field holds its own lambda object, so despite the same body an identity check between
     * two of these fields is false.
     */
    internal val lambda_2: @Composable EditorScope.(EditorUiState) -> Unit = { state: EditorUiState ->
        EditorDefaults.Overlay(state, editorContext.eventHandler)
    }

    internal val lambda_3: @Composable EditorScope.(EditorUiState) -> Unit = { state: EditorUiState ->
        EditorDefaults.Overlay(state, editorContext.eventHandler)
    }

    internal val lambda_4: @Composable EditorScope.(EditorUiState) -> Unit = { state: EditorUiState ->
        EditorDefaults.Overlay(state, editorContext.eventHandler)
    }

    /**
     * Like the others, this one reads the state only to hand it on.
     */
    internal val lambda_5: @Composable EditorScope.(EditorUiState) -> Unit = { state: EditorUiState ->
        EditorDefaults.Overlay(state, editorContext.eventHandler)
    }
    //endregion
}

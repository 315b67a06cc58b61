package ly.img.editor

import android.os.Parcelable
import androidx.compose.runtime.Composable
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.theme.EditorTheme
import ly.img.editor.core.ui.scope.EditorScope
import ly.img.editor.postcard.PostcardUi

/**
 * Postcard Editor Screen composable
 * Creates and sets up the Postcard Editor UI
 * @param engineConfiguration Engine configuration
 * @param configuration Editor configuration
 * @param onClose Callback when the editor is close
 * @see EngineConfiguration
 * @see EditorConfiguration.rememberForPostcard
 */
@Composable
fun PostcardEditor(
    engineConfiguration: EngineConfiguration,
    configuration: EditorConfiguration<*> = EditorConfiguration.rememberForPostcard(),
    onClose: (Throwable?) -> Unit,
) {
    // The theme wraps the whole tree, so the configured dark or light mode reaches everything
    // below it.
    EditorTheme(useDarkTheme = configuration.uiMode.useDarkTheme) {
        // This one scope instance goes both to EditorScope and to PostcardUi, so they share editor
        // state.
        val scope = rememberEditorScope(engineConfiguration, configuration)
        EditorScope(scope = scope) {
            // The onEvent cast drops the star-projected state type and is unchecked at runtime.
            PostcardUi(
                initialExternalState = configuration.initialState,
                renderTarget = engineConfiguration.renderTarget,
                editorScope = scope,
                onCreate = engineConfiguration.onCreate,
                onExport = engineConfiguration.onExport,
                onUpload = engineConfiguration.onUpload,
                onClose = engineConfiguration.onClose,
                onError = engineConfiguration.onError,
                onEvent = configuration.onEvent as ly.img.editor.core.EditorScope.(Parcelable, EditorEvent) -> Parcelable,
                close = onClose,
            )
        }
    }
}

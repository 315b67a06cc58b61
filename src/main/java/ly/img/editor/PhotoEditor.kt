/*
 * Hosts the photo editor. It applies the editor theme, with dark mode taken from the
 * configuration's uiMode. It remembers an editor scope built from the engine and editor
 * configurations. It then hands that scope to PhotoUi, together with the engine callbacks, the
 * event handler and the caller's close callback.
 */
package ly.img.editor

import android.os.Parcelable
import androidx.compose.runtime.Composable
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.theme.EditorTheme
import ly.img.editor.core.ui.scope.EditorScope
import ly.img.editor.photo.PhotoUi

@Composable
public fun PhotoEditor(engineConfiguration: EngineConfiguration, configuration: EditorConfiguration<*> = EditorConfiguration.rememberForPhoto(), onClose: (error: Throwable?) -> Unit) {
    EditorTheme(useDarkTheme = configuration.uiMode.useDarkTheme) {
        val editorScope = rememberEditorScope(engineConfiguration, configuration)
        EditorScope(editorScope) {
            // The event handler is cast to a scope lambda over Parcelable state. Both
            // engineConfiguration.onClose and the caller's onClose are passed, the caller's last.
            PhotoUi(
                configuration.initialState,
                engineConfiguration.renderTarget,
                editorScope,
                engineConfiguration.onCreate,
                engineConfiguration.onExport,
                engineConfiguration.onUpload,
                engineConfiguration.onClose,
                engineConfiguration.onError,
                configuration.onEvent as ly.img.editor.core.EditorScope.(Parcelable, EditorEvent) -> Parcelable,
                onClose)
        }
    }
}

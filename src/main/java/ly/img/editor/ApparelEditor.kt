/*
 * Shows the apparel editor: the theme follows the configuration's UI mode, a scope is built from
 * both configurations, and ApparelUi receives the engine callbacks, initial state, render target
 * and the caller's onClose as close.
 */
package ly.img.editor

import android.os.Parcelable
import androidx.compose.runtime.Composable
import ly.img.editor.apparel.ApparelUi
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.theme.EditorTheme
import ly.img.editor.core.ui.scope.EditorScope

/**
 * Editor session ends through close, which receives this onClose;
 * engineConfiguration.onClose is a separate callback passed through to the UI.
 */
@Composable
fun ApparelEditor(
  engineConfiguration: EngineConfiguration,
  configuration: EditorConfiguration<*> = EditorConfiguration.rememberForApparel(),
  onClose: (throwable: Throwable?) -> Unit,
) {
  EditorTheme(useDarkTheme = configuration.uiMode.useDarkTheme) {
    val scope = rememberEditorScope(engineConfiguration, configuration)
    // The one scope is both provided here and passed to ApparelUi as editorScope.
    EditorScope(scope) {
      ApparelUi(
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

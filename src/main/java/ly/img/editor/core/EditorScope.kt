package ly.img.editor.core

import android.app.Activity
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.flow.StateFlow
import ly.img.editor.core.component.CanvasMenu
import ly.img.editor.core.component.Dock
import ly.img.editor.core.component.InspectorBar
import ly.img.editor.core.component.NavigationBar
import ly.img.editor.core.event.EditorEventHandler
import ly.img.editor.core.library.AssetLibrary
import ly.img.editor.core.state.EditorState
import ly.img.engine.Engine

/**
 * The scope of the editor: every component scope is one, and each gives access to the [EditorContext].
 */
@Stable
abstract class EditorScope {
    /**
     * The context of this scope. Component scopes hand on the context of the scope they were built in.
     */
    protected abstract val impl: EditorContext

    val EditorScope.editorContext: EditorContext
        get() = impl
}

/**
 * What the editor shares with its components and callbacks.
 */
@Stable
interface EditorContext {
    /**
     * The licence that the engine starts with.
     */
    val license: String
    val userId: String?
    val activity: Activity
    val engine: Engine
    val eventHandler: EditorEventHandler
    val assetLibrary: AssetLibrary
    val state: StateFlow<EditorState>
    val dock: (@Composable EditorScope.() -> Dock)?
    val inspectorBar: (@Composable EditorScope.() -> InspectorBar)?
    val canvasMenu: (@Composable EditorScope.() -> CanvasMenu)?
    val navigationBar: (@Composable EditorScope.() -> NavigationBar)?

    /**
     * What the editor draws over everything, for the state of its caller (such as dialogs).
     */
    val overlay: (@Composable EditorScope.(Parcelable) -> Unit)?
}

/**
 * The scope that the editor's composables and components are built in.
 */
val LocalEditorScope = staticCompositionLocalOf<EditorScope> {
    error("No EditorScope provided.")
}

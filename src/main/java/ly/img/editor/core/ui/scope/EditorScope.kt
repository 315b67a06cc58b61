package ly.img.editor.core.ui.scope

import android.app.Activity
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import ly.img.editor.core.EditorContext
import ly.img.editor.core.LocalEditorScope
import ly.img.editor.core.component.CanvasMenu
import ly.img.editor.core.component.Dock
import ly.img.editor.core.component.InspectorBar
import ly.img.editor.core.component.NavigationBar
import ly.img.editor.core.event.EditorEventHandler
import ly.img.editor.core.library.AssetLibrary
import ly.img.editor.core.state.EditorState
import ly.img.engine.Engine
import ly.img.editor.core.EditorScope as CoreEditorScope

/**
 * Makes [scope] the [LocalEditorScope] of [content].
 */
@Composable
fun EditorScope(
    scope: CoreEditorScope,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(LocalEditorScope provides scope, content = content)
}

/**
 * The [EditorContext] of an editor session. The editor sets [activity] and [eventHandler] once it runs,
 * updates [state], and [clear]s the context when the session ends.
 */
class EditorContextImpl(
    override val license: String,
    override val userId: String?,
    override val engine: Engine,
    override val assetLibrary: AssetLibrary,
    override val dock: (@Composable CoreEditorScope.() -> Dock)?,
    override val inspectorBar: (@Composable CoreEditorScope.() -> InspectorBar)?,
    override val canvasMenu: (@Composable CoreEditorScope.() -> CanvasMenu)?,
    override val navigationBar: (@Composable CoreEditorScope.() -> NavigationBar)?,
    override val overlay: (@Composable CoreEditorScope.(Parcelable) -> Unit)? = null,
) : EditorContext {
    private var _activity: Activity? = null
    private var _eventHandler: EditorEventHandler? = null

    /**
     * The state that the editor updates.
     */
    val mutableState = MutableStateFlow(EditorState())

    override val activity: Activity
        get() = requireNotNull(_activity) { "The editor has no activity." }

    override val eventHandler: EditorEventHandler
        get() = requireNotNull(_eventHandler) { "The editor has no event handler." }

    override val state: StateFlow<EditorState>
        get() = mutableState

    fun init(activity: Activity, eventHandler: EditorEventHandler) {
        _activity = activity
        _eventHandler = eventHandler
    }

    /**
     * Lets go of the activity and the event handler of the session.
     */
    fun clear() {
        _activity = null
        _eventHandler = null
    }
}

package ly.img.editor

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ly.img.editor.core.EditorContext
import ly.img.editor.core.EditorScope
import ly.img.editor.core.ui.scope.EditorContextImpl
import ly.img.engine.Engine

/**
 * The id of the engine that the editors run on.
 */
internal const val EDITOR_ENGINE_ID = "ly.img.editor"

/**
 * The scope of an editor session: its context holds the engine, the licence and the components of
 * [configuration]. It is made once, with the configurations of the first composition.
 */
@Composable
internal fun rememberEditorScope(
    engineConfiguration: EngineConfiguration,
    configuration: EditorConfiguration<*>,
): EditorScope = remember {
    @Suppress("UNCHECKED_CAST")
    val context = EditorContextImpl(
        license = engineConfiguration.license,
        userId = engineConfiguration.userId,
        engine = Engine.getInstance(EDITOR_ENGINE_ID),
        assetLibrary = configuration.assetLibrary,
        dock = configuration.dock,
        inspectorBar = configuration.inspectorBar,
        canvasMenu = configuration.canvasMenu,
        navigationBar = configuration.navigationBar,
        // The configuration is cast rather than its overlay: a composable lambda can't be cast to its
        // function type.
        overlay = (configuration as EditorConfiguration<Parcelable>).overlay,
    )
    object : EditorScope() {
        override val impl: EditorContext = context
    }
}

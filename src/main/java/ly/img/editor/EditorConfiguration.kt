package ly.img.editor

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import ly.img.editor.base.components.colorpicker.getFillAndStrokeColors
import ly.img.editor.core.EditorScope
import ly.img.editor.core.component.CanvasMenu
import ly.img.editor.core.component.Dock
import ly.img.editor.core.component.InspectorBar
import ly.img.editor.core.component.NavigationBar
import ly.img.editor.core.component.data.Nothing
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.library.AssetLibrary

/**
 * What an editor shows and how it answers its events.
 *
 * @param initialState the first state of the caller's UI over the editor.
 * @param uiMode the theme of the editor.
 * @param assetLibrary the categories of the library.
 * @param colorPalette the colours that the colour pickers offer.
 * @param onEvent gets every event of the editor with the caller's state and returns the next state.
 * @param overlay what the caller draws over the editor for its state, such as dialogs; null draws nothing.
 * @param dock, inspectorBar, canvasMenu, navigationBar the editor's components; null shows none.
 */
class EditorConfiguration<S : Parcelable> private constructor(
    val initialState: S,
    val uiMode: EditorUiMode,
    val assetLibrary: AssetLibrary,
    val colorPalette: List<Color>,
    val onEvent: EditorScope.(S, EditorEvent) -> S,
    val overlay: (@Composable EditorScope.(S) -> Unit)?,
    val dock: (@Composable EditorScope.() -> Dock)?,
    val inspectorBar: (@Composable EditorScope.() -> InspectorBar)?,
    val canvasMenu: (@Composable EditorScope.() -> CanvasMenu)?,
    val navigationBar: (@Composable EditorScope.() -> NavigationBar)?,
) {
    companion object {
        /**
         * A configuration that is kept across recompositions.
         */
        @Composable
        fun <S : Parcelable> remember(
            initialState: S,
            uiMode: EditorUiMode = EditorUiMode.SYSTEM,
            assetLibrary: AssetLibrary = AssetLibrary.getDefault(),
            colorPalette: List<Color> = getFillAndStrokeColors(),
            onEvent: EditorScope.(S, EditorEvent) -> S = { state, _ -> state },
            overlay: (@Composable EditorScope.(S) -> Unit)? = null,
            dock: (@Composable EditorScope.() -> Dock)? = null,
            inspector: (@Composable EditorScope.() -> InspectorBar)? = null,
            canvasMenu: (@Composable EditorScope.() -> CanvasMenu)? = null,
            navigationBar: (@Composable EditorScope.() -> NavigationBar)? = null,
            nothing: Nothing = Nothing.instance,
        ): EditorConfiguration<S> = androidx.compose.runtime.remember {
            EditorConfiguration(
                initialState = initialState,
                uiMode = uiMode,
                assetLibrary = assetLibrary,
                colorPalette = colorPalette,
                onEvent = onEvent,
                overlay = overlay,
                dock = dock,
                inspectorBar = inspector,
                canvasMenu = canvasMenu,
                navigationBar = navigationBar,
            )
        }
    }
}

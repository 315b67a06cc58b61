/*
 * Builds preset editor configurations for design, photo, apparel, postcard and video editing as
 * composable extensions on EditorConfiguration's companion. Each function fills its parameters
 * with preset defaults, mainly the matching Dock and NavigationBar variants, then passes them with
 * a new EditorUiState to remember, which returns the EditorConfiguration<EditorUiState>. Events go
 * through onEvent. Its default lets EditorDefaults.onEvent compute the next state from the current
 * state and the event, using the activity from the editor context. The apparel and postcard
 * presets take no dock argument, so their calls to remember use named arguments after sheets.
 */
package ly.img.editor

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import ly.img.editor.base.components.colorpicker.getFillAndStrokeColors
import ly.img.editor.core.EditorScope
import ly.img.editor.core.component.CanvasMenu
import ly.img.editor.core.component.Dock
import ly.img.editor.core.component.InspectorBar
import ly.img.editor.core.component.NavigationBar
import ly.img.editor.core.component.data.Nothing
import ly.img.editor.core.component.rememberForApparel
import ly.img.editor.core.component.rememberForDesign
import ly.img.editor.core.component.rememberForPhoto
import ly.img.editor.core.component.rememberForPostcard
import ly.img.editor.core.component.rememberForVideo
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.library.AssetLibrary

/**
 * Design preset: the dock and navigation bar default to their rememberForDesign variants, and the
 * inspector and canvas menu use the plain remember variants that every preset here shares. Each
 * lambda argument replaces only its own part, so passing a custom dock still keeps the design
 * navigation bar. A replacement onEvent must return the EditorUiState to use next, as the default
 * returns whatever EditorDefaults.onEvent computes.
 */
@Composable
fun EditorConfiguration.Companion.rememberForDesign(
    mode: EditorUiMode = EditorUiMode.SYSTEM,
    library: AssetLibrary = AssetLibrary.getDefault(),
    list: List<Color> = getFillAndStrokeColors(),
    onEvent: EditorScope.(EditorUiState, EditorEvent) -> EditorUiState = { state, event ->
        EditorDefaults.onEvent(editorContext.activity, state, event)
    },
    sheets: @Composable() (EditorScope.(EditorUiState) -> Unit) = `ComposableSingletons$EditorConfigurationExtKt`.lambda_1,
    dock: (@Composable EditorScope.() -> Dock) = { Dock.rememberForDesign() },
    inspector: (@Composable EditorScope.() -> InspectorBar) = { InspectorBar.remember() },
    canvasMenu: (@Composable EditorScope.() -> CanvasMenu) = { CanvasMenu.remember() },
    navigationBar: (@Composable EditorScope.() -> NavigationBar) = { NavigationBar.rememberForDesign() },
    nothing: Nothing = Nothing.instance
): EditorConfiguration<EditorUiState> {
    // The arguments are passed by position, so their order must match remember's parameters:
    // initial state, mode, library, list, onEvent, sheets, dock, inspector, canvasMenu,
    // navigationBar, nothing. A new EditorUiState() is built on every call and given as the first
    // argument.
    return remember(
        EditorUiState(),
        mode,
        library,
        list,
        onEvent,
        sheets,
        dock,
        inspector,
        canvasMenu,
        navigationBar,
        nothing
    )
}

/**
 * Photo preset: the same as the design preset, except that the dock and navigation bar default to
 * their rememberForPhoto variants and sheets has its own default content.
 */
@Composable
fun EditorConfiguration.Companion.rememberForPhoto(
    mode: EditorUiMode = EditorUiMode.SYSTEM,
    library: AssetLibrary = AssetLibrary.getDefault(),
    list: List<Color> = getFillAndStrokeColors(),
    onEvent: EditorScope.(EditorUiState, EditorEvent) -> EditorUiState = { state, event ->
        EditorDefaults.onEvent(editorContext.activity, state, event)
    },
    sheets: @Composable() (EditorScope.(EditorUiState) -> Unit) = `ComposableSingletons$EditorConfigurationExtKt`.lambda_2,
    dock: (@Composable EditorScope.() -> Dock) = { Dock.rememberForPhoto() },
    inspector: (@Composable EditorScope.() -> InspectorBar) = { InspectorBar.remember() },
    canvasMenu: (@Composable EditorScope.() -> CanvasMenu) = { CanvasMenu.remember() },
    navigationBar: (@Composable EditorScope.() -> NavigationBar) = { NavigationBar.rememberForPhoto() },
    nothing: Nothing = Nothing.instance
): EditorConfiguration<EditorUiState> {
    // Forwards the same eleven arguments in the same order as the design preset, with the photo
    // defaults in their places.
    return remember(
        EditorUiState(),
        mode,
        library,
        list,
        onEvent,
        sheets,
        dock,
        inspector,
        canvasMenu,
        navigationBar,
        nothing
    )
}

/**
 * Apparel preset: there is no dock parameter, so a caller cannot supply a dock here. The
 * navigation bar defaults to rememberForApparel, and the other defaults match the design preset's.
 */
@Composable
fun EditorConfiguration.Companion.rememberForApparel(
    mode:EditorUiMode = EditorUiMode.SYSTEM,
    library: AssetLibrary = AssetLibrary.getDefault(),
    list: List<Color> = getFillAndStrokeColors(),
    onEvent: EditorScope.(EditorUiState, EditorEvent) -> EditorUiState = { state, event ->
        EditorDefaults.onEvent(editorContext.activity, state, event)
    },
    sheets: @Composable() (EditorScope.(EditorUiState) -> Unit) = `ComposableSingletons$EditorConfigurationExtKt`.lambda_3,
    inspector: (@Composable EditorScope.() -> InspectorBar) = { InspectorBar.remember() },
    canvasMenu: (@Composable EditorScope.() -> CanvasMenu) = { CanvasMenu.remember() },
    navigationBar: (@Composable EditorScope.() -> NavigationBar) = { NavigationBar.rememberForApparel() },
    nothing: Nothing = Nothing.instance
): EditorConfiguration<EditorUiState> {
    // The dock is left out so that the configuration's own default is used.
    return remember(
        EditorUiState(),
        mode,
        library,
        list,
        onEvent,
        sheets,
        inspector = inspector,
        canvasMenu = canvasMenu,
        navigationBar = navigationBar,
        nothing = nothing
    )
}

/**
 * Postcard preset: like apparel, it has no dock parameter. In its call, inspector and the later
 * arguments must be named because dock is skipped. Passed by position, inspector would fill dock's
 * slot.
 */
@Composable
fun EditorConfiguration.Companion.rememberForPostcard(
    mode: EditorUiMode = EditorUiMode.SYSTEM,
    library: AssetLibrary = AssetLibrary.getDefault(),
    list: List<Color> = getFillAndStrokeColors(),
    onEvent: EditorScope.(EditorUiState, EditorEvent) -> EditorUiState = { state, event ->
        EditorDefaults.onEvent(editorContext.activity, state, event)
    },
    sheets: @Composable() (EditorScope.(EditorUiState) -> Unit) = `ComposableSingletons$EditorConfigurationExtKt`.lambda_4,
    inspector: (@Composable EditorScope.() -> InspectorBar) = { InspectorBar.remember() },
    canvasMenu: (@Composable EditorScope.() -> CanvasMenu) = { CanvasMenu.remember() },
    navigationBar: (@Composable EditorScope.() -> NavigationBar) = { NavigationBar.rememberForPostcard() },
    nothing: Nothing = Nothing.instance
): EditorConfiguration<EditorUiState> {
    // The dock is left out so that the configuration's own default is used.
    return remember(
        EditorUiState(),
        mode,
        library,
        list,
        onEvent,
        sheets,
        inspector = inspector,
        canvasMenu = canvasMenu,
        navigationBar = navigationBar,
        nothing = nothing
    )
}

/**
 * Video preset: the dock and navigation bar default to their rememberForVideo variants, and sheets
 * has its own default content. The other parameters default as in the design preset.
 */
@Composable
fun EditorConfiguration.Companion.rememberForVideo(
    mode: EditorUiMode = EditorUiMode.SYSTEM,
    library: AssetLibrary = AssetLibrary.getDefault(),
    list: List<Color> = getFillAndStrokeColors(),
    onEvent: EditorScope.(EditorUiState, EditorEvent) -> EditorUiState = { state, event ->
        EditorDefaults.onEvent(editorContext.activity, state, event)
    },
    sheets: @Composable() (EditorScope.(EditorUiState) -> Unit) = `ComposableSingletons$EditorConfigurationExtKt`.lambda_5,
    dock: (@Composable EditorScope.() -> Dock) = { Dock.rememberForVideo() },
    inspector: (@Composable EditorScope.() -> InspectorBar) = { InspectorBar.remember() },
    canvasMenu: (@Composable EditorScope.() -> CanvasMenu) = { CanvasMenu.remember() },
    navigationBar: (@Composable EditorScope.() -> NavigationBar) = { NavigationBar.rememberForVideo() },
    nothing: Nothing = Nothing.instance
): EditorConfiguration<EditorUiState> {
    // Uses the same positional order as the design and photo presets, with the video dock in
    // dock's slot.
    return remember(
        EditorUiState(),
        mode,
        library,
        list,
        onEvent,
        sheets,
        dock,
        inspector,
        canvasMenu,
        navigationBar,
        nothing
    )
}

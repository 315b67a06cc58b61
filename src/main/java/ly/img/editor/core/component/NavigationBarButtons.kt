/*
 * Provides the stock navigation bar buttons and the preset bars built from them. Each button has a
 * fixed id, defined as an extension property on Button.Id.Companion, and a remember factory that
 * sets its icon, description and click action. Each action either calls the engine directly or
 * sends an EditorEvent through editorContext.eventHandler. The toggle buttons read
 * editorContext.state both to tint themselves and to choose the view mode they switch to. The
 * preset bars get their Scope from rememberHistoryScope, which builds a fresh Scope each time
 * their history collector flips a trigger.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.flow
import ly.img.editor.core.EditorScope
import ly.img.editor.core.LocalEditorScope
import ly.img.editor.core.R
import ly.img.editor.core.component.data.Nothing
import ly.img.editor.core.component.data.nothing
import ly.img.editor.core.component.data.unsafeLazy
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.arrowBack
import ly.img.editor.core.iconpack.delete
import ly.img.editor.core.iconpack.export
import ly.img.editor.core.iconpack.pages
import ly.img.editor.core.iconpack.preview
import ly.img.editor.core.iconpack.redo
import ly.img.editor.core.iconpack.undo
import ly.img.editor.core.state.EditorViewMode

/**
 * Each id is built on first access and then reused; all nine strings are distinct and share the
 * navigation bar button prefix.
 */
val NavigationBar.Button.Id.Companion.closeEditor: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.navigationBar.button.closeEditor")
}
val NavigationBar.Button.Id.Companion.undo: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.navigationBar.button.undo")
}
val NavigationBar.Button.Id.Companion.redo: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.navigationBar.button.redo")
}
val NavigationBar.Button.Id.Companion.export: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.navigationBar.button.export")
}
val NavigationBar.Button.Id.Companion.togglePreviewMode: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.navigationBar.button.togglePreviewMode")
}
val NavigationBar.Button.Id.Companion.togglePagesMode: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.navigationBar.button.togglePagesMode")
}
val NavigationBar.Button.Id.Companion.backPage: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.navigationBar.button.backPage")
}
val NavigationBar.Button.Id.Companion.forwardPage: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.navigationBar.button.forwardPage")
}
val NavigationBar.Button.Id.Companion.clearAll: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.navigationBar.button.clearAll")
}

/**
 * The scope of a navigation bar button, built from the navigation bar's scope.
 */
@Composable
private fun defaultNavigationBarButtonScope(): NavigationBar.ButtonScope = LocalEditorScope.current.run {
    // Keyed on the current LocalEditorScope, so the default scope survives recompositions and is
    // rebuilt only when that scope changes.
    remember(this) { NavigationBar.ButtonScope(parentScope = this) }
}

/**
 * An icon-only button with no label; clicking it just sends CloseEditor and does nothing else
 * itself.
 */
@Composable
fun NavigationBar.Button.Companion.rememberCloseEditor(
    scope: NavigationBar.ButtonScope = defaultNavigationBarButtonScope(),
    `_`: Nothing = nothing,
): NavigationBar.Button = remember(
    id = NavigationBar.Button.Id.closeEditor,
    scope = scope,
    vectorIcon = { IconPack.arrowBack },
    contentDescription = { stringResource(R.string.ly_img_editor_close) },
    onClick = { editorContext.eventHandler.send(EditorEvent.CloseEditor()) },
)

/**
 * canUndo is read once and remembered with the ButtonScope as key, so it is read again only when
 * the scope instance changes; with a scope that never changes, it keeps its first value.
 */
@Composable
fun NavigationBar.Button.Companion.rememberUndo(
    scope: NavigationBar.ButtonScope = defaultNavigationBarButtonScope(),
    `_`: Nothing = nothing,
): NavigationBar.Button = remember(
    id = NavigationBar.Button.Id.undo,
    scope = scope,
    vectorIcon = { IconPack.undo },
    contentDescription = { stringResource(R.string.ly_img_editor_undo) },
    enabled = { remember(this) { editorContext.engine.editor.canUndo() } },
    onClick = { editorContext.engine.editor.undo() },
)

/**
 * Works like undo: canRedo is read again only when the ButtonScope instance changes.
 */
@Composable
fun NavigationBar.Button.Companion.rememberRedo(
    scope: NavigationBar.ButtonScope = defaultNavigationBarButtonScope(),
    `_`: Nothing = nothing,
): NavigationBar.Button = remember(
    id = NavigationBar.Button.Id.redo,
    scope = scope,
    vectorIcon = { IconPack.redo },
    contentDescription = { stringResource(R.string.ly_img_editor_redo) },
    enabled = { remember(this) { editorContext.engine.editor.canRedo() } },
    onClick = { editorContext.engine.editor.redo() },
)

/**
 * Clicking only sends Export.Start; the export itself is left to whatever handles that event.
 */
@Composable
fun NavigationBar.Button.Companion.rememberExport(
    scope: NavigationBar.ButtonScope = defaultNavigationBarButtonScope(),
    `_`: Nothing = nothing,
): NavigationBar.Button = remember(
    id = NavigationBar.Button.Id.export,
    scope = scope,
    vectorIcon = { IconPack.export },
    contentDescription = { stringResource(R.string.ly_img_editor_export) },
    onClick = { editorContext.eventHandler.send(EditorEvent.Export.Start()) },
)

/**
 * The tint of a toggle button: on primary while the editor shows [mode].
 */
@Composable
private inline fun <reified T : EditorViewMode> NavigationBar.ButtonScope.toggleTint(): Color {
    // Collecting the state makes the tint recompose whenever the editor state changes.
    val state by editorContext.state.collectAsState()
    // The reified type allows the mode check with is. For example,
    // toggleTint<EditorViewMode.Pages>() gives onPrimary only while the view mode is a Pages
    // instance, and onSurfaceVariant otherwise.
    return if (state.viewMode is T) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant
}

/**
 * Toggles between preview and edit. The tint and the primary circle both test for Preview, so they
 * switch together; onPrimary is drawn on the primary circle.
 */
@Composable
fun NavigationBar.Button.Companion.rememberTogglePreviewMode(
    scope: NavigationBar.ButtonScope = defaultNavigationBarButtonScope(),
    `_`: Nothing = nothing,
): NavigationBar.Button = remember(
    id = NavigationBar.Button.Id.togglePreviewMode,
    scope = scope,
    // A circle in the primary color marks the button while the preview mode is active.
    decoration = { content ->
        val editorState by editorContext.state.collectAsState()
        val color = if (editorState.viewMode is EditorViewMode.Preview) MaterialTheme.colorScheme.primary else Color.Transparent
        Box(
            modifier = Modifier.padding(horizontal = 4.dp).size(40.dp).background(color, CircleShape),
            contentAlignment = Alignment.TopStart,
        ) {
            // The button is placed at the top start of a fixed 40 dp box, with 4 dp of padding on
            // each side.
            content()
        }
    },
    vectorIcon = { IconPack.preview },
    contentDescription = { stringResource(R.string.ly_img_editor_toggle_preview_mode) },
    tint = { toggleTint<EditorViewMode.Preview>() },
    onClick = {
        val viewMode = if (editorContext.state.value.viewMode is EditorViewMode.Preview) {
            // From Preview the toggle always returns to Edit; from any other mode, Pages included,
            // it goes to Preview. state.value is read at click time, outside composition.
            EditorViewMode.Edit()
        } else {
            EditorViewMode.Preview()
        }
        editorContext.eventHandler.send(EditorEvent.SetViewMode(viewMode))
    },
)

/**
 * The same toggle scheme as preview mode, applied to pages mode, with its own decoration.
 */
@Composable
fun NavigationBar.Button.Companion.rememberTogglePagesMode(
    scope: NavigationBar.ButtonScope = defaultNavigationBarButtonScope(),
    `_`: Nothing = nothing,
): NavigationBar.Button = remember(
    id = NavigationBar.Button.Id.togglePagesMode,
    scope = scope,
    decoration = ComposableSingletonsNavigationBarExtKt3,
    vectorIcon = { IconPack.pages },
    contentDescription = { stringResource(R.string.ly_img_editor_toggle_pages_mode) },
    tint = { toggleTint<EditorViewMode.Pages>() },
    onClick = {
        val viewMode = if (editorContext.state.value.viewMode is EditorViewMode.Pages) {
            // Leaving Pages always lands in Edit, whatever mode came before Pages.
            EditorViewMode.Edit()
        } else {
            EditorViewMode.Pages()
        }
        editorContext.eventHandler.send(EditorEvent.SetViewMode(viewMode))
    },
)

/**
 * The index of the page that the editor shows, read again with each change of the scene's blocks (the
 * camera moves to the page that the editor shows).
 */
@Composable
internal fun NavigationBar.ButtonScope.rememberPageIndex(): Int {
    val scope = this
    // The flow is remembered per ButtonScope, so the subscription is built once and collectAsState
    // keeps collecting the same flow; the index is -1 until the first value arrives.
    return remember(this) {
        // Inside flow, this is the FlowCollector, so both it and the button scope are handed to
        // PostcardPageIndexCollector for the engine's event stream.
        flow { editorContext.engine.event.subscribe().collect(PostcardPageIndexCollector<Unit>(this, scope)) }
    }.collectAsState(initial = -1).value
}

/**
 * Enabled only in Edit mode and only when the current page is not the first. For example, on the
 * first of three pages the button is disabled.
 */
@Composable
fun NavigationBar.Button.Companion.rememberBackPage(
    scope: NavigationBar.ButtonScope = defaultNavigationBarButtonScope(),
    `_`: Nothing = nothing,
): NavigationBar.Button = remember(
    id = NavigationBar.Button.Id.backPage,
    scope = scope,
    vectorIcon = { IconPack.arrowBack },
    text = { stringResource(R.string.ly_img_editor_previous) },
    enabled = {
        val state by editorContext.state.collectAsState()
        state.viewMode is EditorViewMode.Edit && remember(this, rememberPageIndex()) {
            // The page index is a key, so the first-page check runs again when the index changes.
            // Because of the && above, this remember and rememberPageIndex run only in Edit mode.
            with(editorContext.engine.scene) { pages.firstOrNull() != currentPage }
        }
    },
    onClick = { editorContext.eventHandler.send(EditorEvent.Navigation.ToPreviousPage()) },
)

/**
 * Unlike the other factories, this returns a Custom item whose content comes from NextPageButton
 * and the next-page parts. It still uses the forwardPage id and the default button scope.
 */
@Composable
fun NavigationBar.Button.Companion.rememberForwardPage(
    scope: NavigationBar.ButtonScope = defaultNavigationBarButtonScope(),
    `_`: Nothing = nothing,
): NavigationBar.Custom<NavigationBar.ButtonScope> = NavigationBar.Custom.remember(
    id = NavigationBar.Button.Id.forwardPage,
    scope = scope,
    content = {
        // NextPageButton and its parts are called directly: classes that implement a composable
        // function type can't be called through it.
        NextPageButton(
            tint = null,
            thisRemember = this,
            enabled = { NextPageEditCheck(this) },
            onClick = NextPageClick,
            text = { NextPageLabel(this) },
            vectorIcon = { NextPageIcon(this) },
            contentDescription = null,
        ).invoke()
    },
)

/**
 * Clears the children of every page in one click. Only children that pass the lifecycle/destroy
 * check are destroyed, and addUndoStep is called once, after all pages are handled.
 */
@Composable
fun NavigationBar.Button.Companion.rememberClearAll(
    scope: NavigationBar.ButtonScope = defaultNavigationBarButtonScope(),
    `_`: Nothing = nothing,
): NavigationBar.Button = remember(
    id = NavigationBar.Button.Id.clearAll,
    scope = scope,
    vectorIcon = { IconPack.delete },
    contentDescription = { stringResource(R.string.ly_img_editor_remove) },
    onClick = {
        // Removes what the pages hold, except the blocks that the scene does not allow to remove.
        val engine = editorContext.engine
        engine.scene.pages.forEach { page ->
            engine.block.getChildren(page)
                .filter { engine.block.isAllowedByScope(it, "lifecycle/destroy") }
                .forEach { engine.block.destroy(it) }
        }
        engine.editor.addUndoStep()
    },
)

/**
 * A scope of the navigation bar that is built anew each time the engine's history changes, so that
 * the buttons read the undo and redo state again.
 */
@Composable
private fun rememberHistoryScope(onHistoryUpdated: suspend (MutableState<Boolean>) -> Unit): NavigationBar.Scope {
    // Read during composition so that the effect below, whose block is not composable, can use it.
    val parentScope = LocalEditorScope.current
    // The trigger carries no data; only changes to its value matter.
    val trigger = remember { mutableStateOf(false) }
    // onHistoryUpdated runs in a coroutine tied to parentScope; it restarts when parentScope
    // changes and is cancelled when this leaves composition.
    LaunchedEffect(parentScope) { onHistoryUpdated(trigger) }
    // trigger.value is a key, so each change to it yields a new Scope. For example, false, then
    // true, then false gives three instances in turn.
    return remember(parentScope, trigger.value) { NavigationBar.Scope(parentScope = parentScope) }
}

/**
 * The engine's history update flow, collected by each preset bar for as long as its effect runs.
 */
private fun EditorScope.historyUpdates() = editorContext.engine.editor.onHistoryUpdated()

/**
 * The photo preset: a start group and an end group at opposite edges, with its arrangement taken
 * from RememberForPhotoArrangement.
 */
@Composable
fun NavigationBar.Companion.rememberForPhoto(`_`: Nothing = nothing): NavigationBar {
    // Read here because LocalEditorScope can't be read inside the non-composable collect lambda.
    val parentScope = LocalEditorScope.current
    return remember(
        scope = rememberHistoryScope { trigger ->
            parentScope.historyUpdates().collect { toggleRememberForPhotoTrigger(trigger)(it) }
        },
        horizontalArrangement = RememberForPhotoArrangement,
        listBuilder = rememberListBuilder {
            // NavigationBar.Content places this group at CenterStart.
            aligned(Alignment.Start) { RememberForPhotoStartItems(this)() }
            // NavigationBar.Content places this group at CenterEnd.
            aligned(Alignment.End) { RememberForPhotoEndItems(this)() }
        },
    )
}

/**
 * The design preset; like the apparel and postcard bars, it passes the trigger and each history
 * update to RememberForDesign1_1_1_1.
 */
@Composable
fun NavigationBar.Companion.rememberForDesign(`_`: Nothing = nothing): NavigationBar {
    val parentScope = LocalEditorScope.current
    return remember(
        scope = rememberHistoryScope { trigger ->
            parentScope.historyUpdates().collect { RememberForDesign1_1_1_1(trigger)(it) }
        },
        horizontalArrangement = { RememberForDesign3() },
        listBuilder = rememberListBuilder(RememberForDesignItems),
    )
}

/**
 * The apparel preset, with the same history-driven scope as the design bar and its own arrangement
 * and items.
 */
@Composable
fun NavigationBar.Companion.rememberForApparel(`_`: Nothing = nothing): NavigationBar {
    val parentScope = LocalEditorScope.current
    return remember(
        scope = rememberHistoryScope { trigger ->
            parentScope.historyUpdates().collect { RememberForDesign1_1_1_1(trigger)(it) }
        },
        horizontalArrangement = { RememberForApparel3() },
        listBuilder = rememberListBuilder { RememberForApparel4() },
    )
}

/**
 * The postcard preset, with the same history-driven scope and its arrangement taken from
 * SpaceEvenlyArrangement.
 */
@Composable
fun NavigationBar.Companion.rememberForPostcard(`_`: Nothing = nothing): NavigationBar {
    val parentScope = LocalEditorScope.current
    return remember(
        scope = rememberHistoryScope { trigger ->
            parentScope.historyUpdates().collect { RememberForDesign1_1_1_1(trigger)(it) }
        },
        horizontalArrangement = { SpaceEvenlyArrangement(this) },
        listBuilder = rememberListBuilder { RememberForPostcardLambda4(this) },
    )
}

/**
 * The video preset; here each history update goes to toggleRememberForVideoTrigger on the trigger.
 */
@Composable
fun NavigationBar.Companion.rememberForVideo(`_`: Nothing = nothing): NavigationBar {
    val parentScope = LocalEditorScope.current
    return remember(
        scope = rememberHistoryScope { trigger ->
            parentScope.historyUpdates().collect { trigger.toggleRememberForVideoTrigger(it) }
        },
        horizontalArrangement = { RememberForVideoLambda3(this) },
        listBuilder = rememberListBuilder { RememberForVideoLambda4(this) },
    )
}

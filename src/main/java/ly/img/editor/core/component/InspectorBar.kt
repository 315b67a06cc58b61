/*
 * Builds the inspector bar, a Compose component that shows a horizontal, scrollable row of buttons
 * for the design block selected in the engine. The companion's remember turns the engine's
 * selection flow into a Scope that holds one Selection snapshot, and since that scope keys the
 * bar's remember, each new selection yields a new Scope and a new InspectorBar. Content draws the
 * items of listBuilder inside that scope and provides it through LocalEditorScope, where each
 * item's default scope casts it back to InspectorBar.Scope and wraps it in a ButtonScope.
 * ItemScope and its subclasses refuse to be built without a selection, so items are only composed
 * with a live or a remembered selection.
 */
package ly.img.editor.core.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Stable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onStart
import ly.img.editor.core.EditorContext
import ly.img.editor.core.EditorScope
import ly.img.editor.core.LocalEditorScope
import ly.img.editor.core.compose.RememberLastScope
import ly.img.editor.core.component.data.EditorIcon
import ly.img.editor.core.component.data.Nothing
import ly.img.editor.core.component.data.Selection
import ly.img.editor.core.component.data.nothing
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.close
import ly.img.editor.core.ui.IconTextButton

/**
 * The inspector bar: the buttons that edit the selected design block.
 */
@Stable
class InspectorBar private constructor(
    override val id: EditorComponentId,
    override val scope: Scope,
    override val visible: @Composable Scope.() -> Boolean,
    override val enterTransition: @Composable Scope.() -> EnterTransition,
    override val exitTransition: @Composable Scope.() -> ExitTransition,
    override val decoration: @Composable Scope.(content: @Composable () -> Unit) -> Unit,
    val listBuilder: EditorComponent.ListBuilder<Item<*>, Alignment.Horizontal, Arrangement.Horizontal>,
    val horizontalArrangement: @Composable Scope.() -> Arrangement.Horizontal,
    val itemsRowEnterTransition: @Composable Scope.() -> EnterTransition,
) : EditorComponent<InspectorBar.Scope>() {

    /**
     * Chooses the scope the items are built with: the live one while it holds a selection,
     * otherwise the last scope that held one. A live scope without a selection is never used for
     * items.
     */
    @Composable
    override fun Scope.Content(animatedVisibilityScope: AnimatedVisibilityScope?) {
        // While the bar hides, the items of the last selection stay drawn.
        val lastScope = androidx.compose.runtime.remember { RememberLastScope<Scope>() }
        // Each scope with a selection is stored before use. Without this fallback, a cleared
        // selection would reach ItemScope's requireNotNull and throw while the items are still
        // composed.
        val itemsScope = if (editorContext.safeSelection != null) {
            this.also { lastScope.internalLastValue = it }
        } else {
            // Before any selection has been seen there is no scope to reuse, so Content returns
            // early and draws no row at all.
            lastScope.internalLastValue ?: return
        }
        // Read through itemsScope, so while hiding it still names the block of the kept scope
        // rather than null.
        val selectedBlock = itemsScope.run { editorContext.safeSelection?.designBlock }
        // Keyed on the selected block: another block gets a fresh state that starts hidden and
        // targets shown, so the row replays itemsRowEnterTransition. Reselecting the same block
        // keeps the state and does not animate again.
        val rowState = androidx.compose.runtime.remember(selectedBlock) {
            MutableTransitionState(false).apply { targetState = true }
        }
        // Items find their parent scope through LocalEditorScope, so the kept scope is provided
        // here rather than the live one.
        CompositionLocalProvider(LocalEditorScope provides itemsScope) {
            // The exit is None, so when a new block replaces the row, the old row does not animate
            // out.
            AnimatedVisibility(visibleState = rowState, enter = itemsRowEnterTransition(), exit = ExitTransition.None) {
                // Horizontal scrolling keeps items reachable when more buttons are visible than
                // fit the bar's width.
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = horizontalArrangement(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Items are drawn as the list builder yields them; the first argument of the
                    // lambda is ignored.
                    EditorComponentItems(itemsScope, listBuilder) { _, items -> items() }
                }
            }
        }
    }

    /**
     * The scope of the inspector bar, for the selection it was built with.
     */
    open class Scope(
        parentScope: EditorScope,
        private val scopeSelection: Selection?,
    ) : EditorScope() {
        /**
         * Every scope in the bar shares the parent's editor context; only the selection snapshot
         * differs between scopes.
         */
        override val impl: EditorContext = parentScope.run { editorContext }

        /**
         * The selected design block, null when none is selected.
         */
        val EditorContext.safeSelection: Selection?
            get() = scopeSelection

        /**
         * The selected design block; only read while one is selected.
         */
        val EditorContext.selection: Selection
            get() = requireNotNull(scopeSelection) { "No design block is selected." }
    }

    /**
     * The scope of an item of the inspector bar. It needs a selected design block.
     */
    open class ItemScope(parentScope: Scope) : Scope(
        parentScope = parentScope,
        scopeSelection = parentScope.run { editorContext.safeSelection },
    ) {
        // Fails when the parent scope has no selection, so every item, button and fill-stroke
        // scope must come from a bar scope whose selection is set.
        init {
            requireNotNull(parentScope.run { editorContext.safeSelection }) {
                "The items of the inspector bar need a selected design block."
            }
        }
    }

    /**
     * The scope of a button of the inspector bar.
     */
    open class ButtonScope(parentScope: Scope) : ItemScope(parentScope)

    /**
     * The scope of the fill and stroke button, with the icon of the selected block's fill and stroke.
     */
    open class FillStrokeButtonScope(
        parentScope: Scope,
        private val icon: EditorIcon.FillStroke,
    ) : ButtonScope(parentScope) {
        /**
         * The icon is fixed when the scope is built; a new icon needs a new scope, which
         * rememberFillStroke creates whenever its icon state changes.
         */
        val EditorContext.fillStrokeIcon: EditorIcon.FillStroke
            get() = icon
    }

    /**
     * An item of the inspector bar.
     */
    abstract class Item<S : ItemScope> : EditorComponent<S>()

    /**
     * A button of the inspector bar: an icon over a label.
     */
    @Stable
    class Button private constructor(
        override val id: EditorComponentId,
        override val scope: ButtonScope,
        override val visible: @Composable ButtonScope.() -> Boolean,
        override val enterTransition: @Composable ButtonScope.() -> EnterTransition,
        override val exitTransition: @Composable ButtonScope.() -> ExitTransition,
        override val decoration: @Composable ButtonScope.(content: @Composable () -> Unit) -> Unit,
        val onClick: ButtonScope.() -> Unit,
        val icon: (@Composable ButtonScope.() -> Unit)?,
        val text: (@Composable ButtonScope.() -> Unit)?,
        val enabled: @Composable ButtonScope.() -> Boolean,
    ) : Item<ButtonScope>() {

        @Composable
        override fun ButtonScope.Content(animatedVisibilityScope: AnimatedVisibilityScope?) {
            IconTextButton(
                onClick = { onClick() },
                icon = icon?.let { InspectorBarItemContent(it, this) },
                text = text?.let { InspectorBarItemContent(it, this) },
                enabled = enabled(),
            )
        }

        /**
         * The ids of the inspector bar's buttons.
         */
        class Id {
            /**
             * An empty companion, so button ids can be attached as extension properties, as the
             * button file does for replace, delete and the others.
             */
            companion object
        }

        /**
         * Button.remember casts LocalEditorScope to InspectorBar.Scope by default, so it must be
         * called inside the bar's content, where Content provides that scope.
         */
        companion object {
            /**
             * A button of the inspector bar.
             */
            @Composable
            fun remember(
                id: EditorComponentId,
                scope: ButtonScope = (LocalEditorScope.current as Scope).run {
                    // Remembered per bar scope: a new selection brings a new Scope and therefore a
                    // new ButtonScope for the button.
                    androidx.compose.runtime.remember(this) { ButtonScope(parentScope = this) }
                },
                visible: @Composable ButtonScope.() -> Boolean = alwaysVisible,
                enterTransition: @Composable ButtonScope.() -> EnterTransition = noneEnterTransition,
                exitTransition: @Composable ButtonScope.() -> ExitTransition = noneExitTransition,
                decoration: @Composable ButtonScope.(content: @Composable () -> Unit) -> Unit = { it() },
                onClick: ButtonScope.() -> Unit,
                icon: (@Composable ButtonScope.() -> Unit)? = null,
                text: (@Composable ButtonScope.() -> Unit)? = null,
                enabled: @Composable ButtonScope.() -> Boolean = InspectorBarButtonAlwaysEnabled,
                `_`: Nothing = nothing,
            ): Button = androidx.compose.runtime.remember(
                id, scope, visible, enterTransition, exitTransition, decoration, onClick, icon, text, enabled,
            ) {
                // A new Button is built whenever any remembered argument changes, including a
                // lambda the caller passes without remembering it.
                Button(
                    id = id,
                    scope = scope,
                    visible = visible,
                    enterTransition = enterTransition,
                    exitTransition = exitTransition,
                    decoration = decoration,
                    onClick = onClick,
                    icon = icon,
                    text = text,
                    enabled = enabled,
                )
            }
        }
    }

    companion object {
        /**
         * Built once on first read and then shared, so every inspector bar carries the same id.
         */
        val Id: EditorComponentId by lazy { EditorComponentId("ly.img.component.inspectorBar") }

        /**
         * The design block that the inspector bar edits: the first selected one.
         */
        fun getSelectedDesignBlock(editorScope: EditorScope): Int? = with(editorScope) {
            // With several blocks selected, the first one that findAllSelected returns is used;
            // with none, the result is null.
            editorContext.engine.block.findAllSelected().firstOrNull()
        }

        /**
         * The icon of the inspector bar's leading button.
         */
        @Composable
        fun DefaultEditIcon(): Painter = rememberVectorPainter(IconPack.close)

        /**
         * The selection of [scope]'s engine, renewed when the selection or the selected block changes.
         */
        @OptIn(ExperimentalCoroutinesApi::class)
        internal fun selectionFlow(scope: EditorScope): Flow<Selection?> = with(scope) {
            // onStart emits once, so the current selection is read before any change event
            // arrives. Each flatMapLatest cancels the work for an older event once a newer one
            // comes, so only the newest selection is emitted. A null block maps straight to a null
            // selection.
            editorContext.engine.block.onSelectionChanged()
                .onStart { emit(Unit) }
                .flatMapLatest { flow { inspectorBarDefaultSelection(scope) } }
                .flatMapLatest { block ->
                    if (block == null) flowOf(null) else flow { defaultScopeSelection(scope, block) }
                }
        }

        /**
         * A list of the inspector bar's items.
         */
        @Composable
        fun rememberListBuilder(
            block: EditorComponent.ListBuilder.Scope.New<Item<*>, Alignment.Horizontal, Arrangement.Horizontal>.() -> Unit,
        ): EditorComponent.ListBuilder<Item<*>, Alignment.Horizontal, Arrangement.Horizontal> =
            EditorComponent.ListBuilder.remember(block)

        /**
         * The inspector bar, with the default items unless [listBuilder] is given.
         */
        @Composable
        fun remember(
            scope: Scope = LocalEditorScope.current.run {
                // The flow is made once per parent scope and starts as null, so the first frames
                // have a Scope without a selection until the flow emits.
                val selection by androidx.compose.runtime.remember(this) { selectionFlow(this) }
                    .collectAsState(initial = null)
                // Each emitted selection produces a new Scope, which keys the InspectorBar
                // remember below and the default scopes of the items.
                androidx.compose.runtime.remember(this, selection) { Scope(parentScope = this, scopeSelection = selection) }
            },
            visible: @Composable Scope.() -> Boolean = RememberSelectionAvailable,
            enterTransition: @Composable Scope.() -> EnterTransition = defaultEnterTransition,
            exitTransition: @Composable Scope.() -> ExitTransition = defaultExitTransition,
            decoration: @Composable Scope.(content: @Composable () -> Unit) -> Unit = {
                ComposableSingletonsInspectorBarKt4(this, it)
            },
            listBuilder: EditorComponent.ListBuilder<Item<*>, Alignment.Horizontal, Arrangement.Horizontal> =
                rememberListBuilder { rememberInspectorBarList() },
            horizontalArrangement: @Composable Scope.() -> Arrangement.Horizontal = RememberHorizontalStart,
            itemsRowEnterTransition: @Composable Scope.() -> EnterTransition = defaultItemsRowEnterTransition,
            `_`: Nothing = nothing,
        ): InspectorBar = androidx.compose.runtime.remember(
            scope, visible, enterTransition, exitTransition, decoration, listBuilder, horizontalArrangement, itemsRowEnterTransition,
        ) {
            // Every bar built here carries the shared Id, whatever its other arguments.
            InspectorBar(
                id = Id,
                scope = scope,
                visible = visible,
                enterTransition = enterTransition,
                exitTransition = exitTransition,
                decoration = decoration,
                listBuilder = listBuilder,
                horizontalArrangement = horizontalArrangement,
                itemsRowEnterTransition = itemsRowEnterTransition,
            )
        }
    }
}

/**
 * The leading button of the inspector bar deselects the block.
 */
fun InspectorBar.Scope.DefaultDecorationClick(): () -> Unit = InspectorBarDeselectAction(this)

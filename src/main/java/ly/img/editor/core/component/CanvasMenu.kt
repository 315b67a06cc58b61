/*
 * Builds the canvas menu, a floating component whose scope follows the engine's selection.
 * scopeFlow listens for selection changes and emits a new Scope for each one, carrying the
 * selected block or null. The default remember collects that flow into Compose state. Its visible
 * check needs a selection and the Edit view mode, and its decoration places the menu using the
 * block's screen-space bounding box. Item and button scopes are built from a Scope that has a
 * selection: they read the selection's parent once, lazily, for siblings and group membership, and
 * fail at construction when the parent scope has no selection.
 */
package ly.img.editor.core.component

import android.graphics.RectF
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import ly.img.editor.core.EditorContext
import ly.img.editor.core.EditorScope
import ly.img.editor.core.LocalEditorScope
import ly.img.editor.core.component.data.Nothing
import ly.img.editor.core.component.data.Selection
import ly.img.editor.core.component.data.nothing
import ly.img.editor.core.state.EditorViewMode
import ly.img.engine.DesignBlock
import ly.img.engine.DesignBlockType

/**
 * The menu that floats over the selected design block on the canvas.
 */
@Stable
class CanvasMenu private constructor(
    override val id: EditorComponentId,
    override val scope: Scope,
    override val visible: @Composable Scope.() -> Boolean,
    override val enterTransition: @Composable Scope.() -> EnterTransition,
    override val exitTransition: @Composable Scope.() -> ExitTransition,
    override val decoration: @Composable Scope.(content: @Composable () -> Unit) -> Unit,
    val listBuilder: EditorComponent.ListBuilder<Item<*>, Alignment.Horizontal, Arrangement.Horizontal>,
) : EditorComponent<CanvasMenu.Scope>() {

    /**
     * Lays the menu's items out in a single row, centred vertically. EditorComponentItems renders
     * the list builder's items in this scope, and the trailing lambda only invokes the items
     * composable it is handed.
     */
    @Composable
    override fun Scope.Content(animatedVisibilityScope: AnimatedVisibilityScope?) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            EditorComponentItems(this@Content, listBuilder) { _, items -> items() }
        }
    }

    /**
     * The scope of the canvas menu, for the selection it was built with.
     */
    open class Scope(
        parentScope: EditorScope,
        private val selection: Selection?,
    ) : EditorScope() {
        /**
         * The scope reuses its parent's context, so the engine, state and event handler are the
         * same objects in every nested scope.
         */
        override val impl: EditorContext = parentScope.run { editorContext }

        /**
         * The selected design block while it is visible, else null.
         */
        val EditorContext.safeSelection: Selection?
            get() = selection
    }

    /**
     * The scope of an item of the canvas menu. It needs a selected design block.
     */
    open class ItemScope(parentScope: Scope) : Scope(
        parentScope = parentScope,
        selection = parentScope.run { editorContext.safeSelection },
    ) {
        // requireNotNull throws IllegalArgumentException with this message when the parent Scope
        // was built with a null selection, so an ItemScope or ButtonScope can only be built while
        // a block is selected.
        private val itemSelection = requireNotNull(parentScope.run { editorContext.safeSelection }) {
            "The items of the canvas menu need a selected design block."
        }

        // Computed on first read and then cached for this scope's lifetime without
        // synchronisation. A later change to the parent's children is not seen until a new scope
        // is built, which happens when scopeFlow emits a new parent Scope.
        private val siblings: List<DesignBlock> by lazy(LazyThreadSafetyMode.NONE) {
            // A selected block without a parent yields an empty list rather than null.
            itemSelection.parentDesignBlock?.let { editorContext.engine.block.getChildren(it) } ?: emptyList()
        }

        // Cached once per scope in the same way as siblings, and also read by canSelectionMove
        // below.
        private val inGroup: Boolean by lazy(LazyThreadSafetyMode.NONE) {
            itemSelection.parentDesignBlock?.let {
                // getOrNull maps the engine's type string to a known type; an unknown type gives
                // null and so counts as not a group. A block without a parent gives false.
                DesignBlockType.getOrNull(editorContext.engine.block.getType(it)) == DesignBlockType.Group
            } ?: false
        }

        /**
         * The selected design block.
         */
        val EditorContext.selection: Selection
            get() = itemSelection

        /**
         * The children of the selected block's parent, the block among them, in their order.
         */
        val EditorContext.selectionSiblings: List<DesignBlock>
            get() = siblings

        /**
         * Whether the selected block is part of a group.
         */
        val EditorContext.isSelectionInGroup: Boolean
            get() = inGroup

        /**
         * Whether the selected block may move among its siblings.
         */
        val EditorContext.canSelectionMove: Boolean
            get() = engine.block.isAllowedByScope(itemSelection.designBlock, "layer/move") && !inGroup
    }

    /**
     * The scope of a button of the canvas menu.
     */
    open class ButtonScope(parentScope: Scope) : ItemScope(parentScope)

    /**
     * An item of the canvas menu.
     */
    abstract class Item<S : ItemScope> : EditorComponent<S>()

    /**
     * A button of the canvas menu: an icon, with a label when [label] is given.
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
        val icon: @Composable ButtonScope.() -> ImageVector,
        val title: @Composable ButtonScope.() -> String,
        val label: (@Composable ButtonScope.() -> String)?,
        val color: (@Composable ButtonScope.() -> Color)?,
        val enabled: @Composable ButtonScope.() -> Boolean,
    ) : Item<ButtonScope>() {

        /**
         * Draws one button: the icon button itself, then an optional label beside it.
         */
        @Composable
        override fun ButtonScope.Content(animatedVisibilityScope: AnimatedVisibilityScope?) {
            // A given color overrides the theme's onSurfaceVariant. The disabled color keeps that
            // hue at 38% of its alpha, so a color with alpha 1.0 becomes 0.38 when enabled()
            // returns false.
            val contentColor = color?.invoke(this) ?: MaterialTheme.colorScheme.onSurfaceVariant
            IconButton(
                onClick = { onClick() },
                enabled = enabled(),
                colors = IconButtonDefaults.iconButtonColors(
                    contentColor = contentColor,
                    disabledContentColor = contentColor.copy(alpha = contentColor.alpha * 0.38f),
                ),
            ) {
                // The icon and title content is placed inside the IconButton, so it sits within
                // the button's click area and uses its colors.
                CanvasMenuButtonItemContent11({ CanvasMenuButtonCompanionRemember51(icon, title)(this) }, this@Content)()
            }
            // The label is drawn after the IconButton, outside its click area, and only when a
            // label lambda was passed.
            label?.let { CanvasMenuButtonItemContent11({ CanvasMenuButtonCompanionRemember61(it)(this) }, this)() }
        }

        /**
         * The ids of the canvas menu's buttons.
         */
        class Id {
            /**
             * The empty companion gives a receiver on which button ids can be declared as
             * extension properties.
             */
            companion object
        }

        companion object {
            /**
             * A button of the canvas menu.
             */
            @Composable
            fun remember(
                id: EditorComponentId,
                scope: ButtonScope = (LocalEditorScope.current as Scope).run {
                    // The default scope casts the local EditorScope to a canvas menu Scope, so
                    // calling this outside a canvas menu throws ClassCastException. The
                    // ButtonScope is remembered per parent scope, so each new parent scope yields
                    // a new ButtonScope with fresh lazy siblings.
                    androidx.compose.runtime.remember(this) { ButtonScope(this) }
                },
                visible: @Composable ButtonScope.() -> Boolean = alwaysVisible,
                enterTransition: @Composable ButtonScope.() -> EnterTransition = noneEnterTransition,
                exitTransition: @Composable ButtonScope.() -> ExitTransition = noneExitTransition,
                content: @Composable ButtonScope.(button: @Composable () -> Unit) -> Unit = { it() },
                onClick: ButtonScope.() -> Unit,
                icon: @Composable ButtonScope.() -> ImageVector,
                title: @Composable ButtonScope.() -> String,
                label: (@Composable ButtonScope.() -> String)? = null,
                color: (@Composable ButtonScope.() -> Color)? = null,
                enabled: @Composable ButtonScope.() -> Boolean = alwaysEnabled,
                components: Nothing = nothing,
            ): Button = androidx.compose.runtime.remember(
                id, scope, visible, enterTransition, exitTransition, content, onClick, icon, title, label, color, enabled,
            ) {
                // The Button instance is kept across recompositions for as long as every key
                // passed to remember stays equal.
                Button(
                    id = id,
                    scope = scope,
                    visible = visible,
                    enterTransition = enterTransition,
                    exitTransition = exitTransition,
                    decoration = content,
                    onClick = onClick,
                    icon = icon,
                    title = title,
                    label = label,
                    color = color,
                    enabled = enabled,
                )
            }
        }
    }

    companion object {
        /**
         * The id is created once, on first access, and is shared by every CanvasMenu instance.
         */
        val Id: EditorComponentId by lazy { EditorComponentId("ly.img.component.canvasMenu") }

        /**
         * A scope for each visible state of the selected design block, null while none is visible.
         */
        @OptIn(ExperimentalCoroutinesApi::class)
        internal fun scopeFlow(parentScope: EditorScope): Flow<Scope> = with(parentScope) {
            // Each emitted value of the selection flow leads to a freshly built Scope, so the
            // scope's selection does not update in place.
            val engine = editorContext.engine
            // Emitting once on start makes the first scope appear at once, instead of waiting for
            // the first selection change.
            engine.block.onSelectionChanged()
                .onStart { emit(Unit) }
                .flatMapLatest {
                    // Without a camera block, the changes of the scene stand for the moves of the camera.
                    val camera = engine.block.findByType(DesignBlockType.Camera).firstOrNull() ?: engine.scene.get()
                    // flatMapLatest cancels the previous inner flow on every selection change.
                    // With neither a camera nor a scene, the flow emits null, which map turns into
                    // a Scope without a selection, and so the default visible check hides the
                    // menu.
                    if (camera == null) flowOf(null) else flow<Int?> { collectSelectedBlock(parentScope, camera) }
                }
                .map { block -> Scope(parentScope, block?.let { Selection.getDefault(engine, it) }) }
        }

        /**
         * A list of the canvas menu's items.
         */
        @Composable
        fun rememberListBuilder(
            block: EditorComponent.ListBuilder.Scope.New<Item<*>, Alignment.Horizontal, Arrangement.Horizontal>.() -> Unit,
        ): EditorComponent.ListBuilder<Item<*>, Alignment.Horizontal, Arrangement.Horizontal> =
            EditorComponent.ListBuilder.remember(block)

        /**
         * The canvas menu, with the bring forward, send backward, duplicate and delete buttons unless
         * [listBuilder] is given.
         */
        @Composable
        fun remember(
            scope: Scope = LocalEditorScope.current.run {
                // The flow and its initial value are remembered per parent scope, so recomposition
                // does not restart collection. The initial Scope has no selection, which keeps the
                // menu hidden until the flow's first emission.
                val canvasMenuScope by androidx.compose.runtime.remember(this) { scopeFlow(this) }
                    .collectAsState(initial = androidx.compose.runtime.remember(this) { Scope(this, null) })
                // Reading the delegated state here makes the default scope argument follow each
                // newly emitted Scope.
                canvasMenuScope
            },
            visible: @Composable Scope.() -> Boolean = {
                val state by editorContext.state.collectAsState()
                editorContext.safeSelection != null && state.viewMode is EditorViewMode.Edit
            },
            enterTransition: @Composable Scope.() -> EnterTransition = noneEnterTransition,
            exitTransition: @Composable Scope.() -> ExitTransition = noneExitTransition,
            decoration: @Composable Scope.(content: @Composable () -> Unit) -> Unit = { content ->
                val editorState = editorContext.state.collectAsState()
                val selectedBlockRect = androidx.compose.runtime.remember(this) {
                    // The bounding box is computed once per scope, not on every recomposition, and
                    // is computed again only when a new Scope arrives from the flow.
                    editorContext.safeSelection?.let {
                        // Without a selection the rectangle is an empty RectF, all zeros; this
                        // case is reached only if the default visible check is replaced.
                        editorContext.engine.block.getScreenSpaceBoundingBoxRect(listOf(it.designBlock))
                    } ?: RectF()
                }
                Box(
                    modifier = Modifier.layout { measurable, constraints ->
                        CanvasMenuCompanionDefaultDecoration1(
                            verticalPadding = 24.dp,
                            horizontalPadding = 16.dp,
                            selectedBlockRect = selectedBlockRect,
                            dy = 0,
                            editorState = editorState,
                        )(this, measurable, constraints)
                    },
                ) {
                    // Draws the rounded, lightly raised container behind the items, using the
                    // theme's surfaceContainerHigh color.
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = MaterialTheme.colorScheme.surfaceContainerHigh,
                        shadowElevation = 2.dp,
                    ) {
                        // The horizontal padding keeps the first and last items away from the
                        // container's rounded corners.
                        Box(modifier = Modifier.padding(horizontal = 4.dp)) {
                            CanvasMenuCompanionDefaultDecoration2(content)()
                        }
                    }
                }
            },
            listBuilder: EditorComponent.ListBuilder<Item<*>, Alignment.Horizontal, Arrangement.Horizontal> =
                rememberListBuilder {
                    // The default items appear in this order, left to right: bring forward, send
                    // backward, duplicate, delete.
                    add { Button.rememberBringForward() }
                    add { Button.rememberSendBackward() }
                    add { Button.rememberDuplicate() }
                    add { Button.rememberDelete() }
                },
            `_`: Nothing = nothing,
        ): CanvasMenu = androidx.compose.runtime.remember(
            scope, visible, enterTransition, exitTransition, decoration, listBuilder,
        ) {
            // The menu is rebuilt only when one of the six remember keys changes, and it always
            // uses the shared Id.
            CanvasMenu(
                id = Id,
                scope = scope,
                visible = visible,
                enterTransition = enterTransition,
                exitTransition = exitTransition,
                decoration = decoration,
                listBuilder = listBuilder,
            )
        }
    }
}

/**
 * Enabled check of the canvas menu's buttons that are always enabled.
 */
internal val alwaysEnabled: @Composable CanvasMenu.ButtonScope.() -> Boolean = {
    CanvasMenuButtonCompanionAlwaysEnabled1(this)
}

/*
 * Defines the editor's dock, a full-width row of items that scrolls sideways, and the Button item
 * it usually holds. Dock.remember builds a dock from a ListBuilder. When EditorComponent draws the
 * dock, Content lays out every item of that builder in one Row, and each item is drawn in turn
 * through EditorComponent with its own scope. The scopes form a chain, Scope then ItemScope then
 * ButtonScope, each built from its parent and reusing the parent's editorContext, so the dock and
 * its buttons act on the same editor. Both factories are composable and remember their result,
 * returning the same instance until an argument changes.
 */
package ly.img.editor.core.component

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import ly.img.editor.core.EditorContext
import ly.img.editor.core.EditorScope
import ly.img.editor.core.LocalEditorScope
import ly.img.editor.core.component.data.Nothing
import ly.img.editor.core.component.data.nothing
import ly.img.editor.core.theme.surface1
import ly.img.editor.core.ui.IconTextButton

/**
 * The dock: a row of buttons at the bottom of the editor.
 */
@Stable
class Dock private constructor(
    override val id: EditorComponentId,
    override val scope: Scope,
    override val visible: @Composable Scope.() -> Boolean,
    override val enterTransition: @Composable Scope.() -> EnterTransition,
    override val exitTransition: @Composable Scope.() -> ExitTransition,
    override val decoration: @Composable Scope.(content: @Composable () -> Unit) -> Unit,
    val listBuilder: EditorComponent.ListBuilder<Item<*>, Alignment.Horizontal, Arrangement.Horizontal>,
    val horizontalArrangement: @Composable Scope.() -> Arrangement.Horizontal,
) : EditorComponent<Dock.Scope>() {

    /**
     * Modifier order matters here. fillMaxWidth comes before horizontalScroll, so the row is at
     * least as wide as the dock and the arrangement can spread items that fit. horizontalScroll
     * then lifts the maximum width, so a row too long for the screen scrolls instead of being
     * squeezed.
     */
    @Composable
    override fun Scope.Content(animatedVisibilityScope: AnimatedVisibilityScope?) {
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = horizontalArrangement(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Passing this@Content makes the dock's Scope the receiver that each item builder runs
            // in. The group lambda ignores the Group and only draws its items, so an alignment or
            // arrangement given through aligned has no effect in the dock. Every group's items
            // follow one another in the same row, in the order they were added.
            EditorComponentItems(this@Content, listBuilder) { _, items -> items() }
        }
    }

    /**
     * The scope of the dock.
     */
    open class Scope(parentScope: EditorScope) : EditorScope() {
        /**
         * Reads editorContext from the parent scope once, at construction, so a Scope and every
         * ItemScope or ButtonScope built from it point at the same context.
         */
        override val impl: EditorContext = parentScope.run { editorContext }
    }

    /**
     * The scope of an item of the dock.
     */
    open class ItemScope(parentScope: EditorScope) : Scope(parentScope)

    /**
     * The scope of a button of the dock.
     */
    open class ButtonScope(parentScope: EditorScope) : ItemScope(parentScope)

    /**
     * An item of the dock.
     */
    abstract class Item<S : ItemScope> : EditorComponent<S>()

    /**
     * A button of the dock: an icon over a label.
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
        val vectorIcon: (@Composable ButtonScope.() -> ImageVector)?,
        val text: (@Composable ButtonScope.() -> String)?,
        val tint: (@Composable ButtonScope.() -> Color)?,
        val enabled: @Composable ButtonScope.() -> Boolean,
        val contentDescription: (@Composable ButtonScope.() -> String)?,
    ) : Item<ButtonScope>() {

        /**
         * Builds the icon and the label as optional slots for IconTextButton. A slot is null when
         * its lambda was not given, so a button can be icon-only, text-only or both.
         */
        @Composable
        override fun ButtonScope.Content(animatedVisibilityScope: AnimatedVisibilityScope?) {
            // contentDescription is evaluated in the button's scope only when it was supplied;
            // otherwise the icon gets a null description.
            val iconContent: (@Composable () -> Unit)? = vectorIcon?.let {
                { Icon(imageVector = it(), contentDescription = contentDescription?.invoke(this)) }
            }
            val textContent: (@Composable () -> Unit)? = text?.let {
                {
                    Text(
                        text = it(),
                        modifier = Modifier.padding(top = 4.dp),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            // onClick is wrapped so that it runs with the ButtonScope as receiver. Without a tint
            // lambda the content uses the theme's onSurfaceVariant color. enabled is read on each
            // recomposition, so any state it reads can toggle the button.
            IconTextButton(
                onClick = { onClick() },
                icon = iconContent,
                text = textContent,
                enabled = enabled(),
                tint = tint?.invoke(this) ?: MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        /**
         * The ids of the dock's buttons.
         */
        class Id {
            /**
             * Left empty so that the preset button ids can be declared as extension properties on
             * it and read as Dock.Button.Id.<name>.
             */
            companion object
        }

        /**
         * remember is keyed on every argument except the placeholder `_`, so a new Button is built
         * whenever any argument is unequal to the one from the last call. A lambda passed as a
         * fresh instance therefore produces a fresh Button.
         */
        companion object {
            /**
             * A button of the dock.
             */
            @Composable
            fun remember(
                id: EditorComponentId,
                scope: ButtonScope = LocalEditorScope.current.run {
                    androidx.compose.runtime.remember(this) { ButtonScope(parentScope = this) }
                },
                visible: @Composable ButtonScope.() -> Boolean = alwaysVisible,
                enterTransition: @Composable ButtonScope.() -> EnterTransition = noneEnterTransition,
                exitTransition: @Composable ButtonScope.() -> ExitTransition = noneExitTransition,
                decoration: @Composable ButtonScope.(content: @Composable () -> Unit) -> Unit = { it() },
                onClick: ButtonScope.() -> Unit,
                vectorIcon: (@Composable ButtonScope.() -> ImageVector)? = null,
                text: (@Composable ButtonScope.() -> String)? = null,
                tint: (@Composable ButtonScope.() -> Color)? = null,
                enabled: @Composable ButtonScope.() -> Boolean = { true },
                contentDescription: (@Composable ButtonScope.() -> String)? = null,
                `_`: Nothing = nothing,
            ): Button = androidx.compose.runtime.remember(
                id, scope, visible, enterTransition, exitTransition, decoration,
                onClick, vectorIcon, text, tint, enabled, contentDescription,
            ) {
                // The constructor is private, so this factory is the only way to obtain a Button.
                Button(
                    id = id,
                    scope = scope,
                    visible = visible,
                    enterTransition = enterTransition,
                    exitTransition = exitTransition,
                    decoration = decoration,
                    onClick = onClick,
                    vectorIcon = vectorIcon,
                    text = text,
                    tint = tint,
                    enabled = enabled,
                    contentDescription = contentDescription,
                )
            }
        }
    }

    companion object {
        /**
         * Every dock shares this single fixed id, whereas each button's id is a parameter.
         */
        val Id: EditorComponentId by lazy { EditorComponentId("ly.img.component.dock") }

        /**
         * A list of the dock's items.
         */
        @Composable
        fun rememberListBuilder(
            block: EditorComponent.ListBuilder.Scope.New<Item<*>, Alignment.Horizontal, Arrangement.Horizontal>.() -> Unit,
        ): EditorComponent.ListBuilder<Item<*>, Alignment.Horizontal, Arrangement.Horizontal> =
            EditorComponent.ListBuilder.remember(block)

        /**
         * The dock with the items of [listBuilder].
         */
        @Composable
        fun remember(
            scope: Scope = LocalEditorScope.current.run {
                // Works like the button's default scope: one Scope is kept across recompositions
                // for each surrounding LocalEditorScope.
                androidx.compose.runtime.remember(this) { Scope(parentScope = this) }
            },
            visible: @Composable Scope.() -> Boolean = alwaysVisible,
            enterTransition: @Composable Scope.() -> EnterTransition = noneEnterTransition,
            exitTransition: @Composable Scope.() -> ExitTransition = noneExitTransition,
            decoration: @Composable Scope.(content: @Composable () -> Unit) -> Unit = {
                Box(
                    modifier = Modifier.fillMaxWidth().background(color =
                        MaterialTheme.colorScheme.surface1.copy(alpha = 0.95f)).padding(PaddingValues(vertical = 10.dp)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The surrounding Box paints a full-width surface1 background at 95% opacity
                    // with 10 dp of vertical padding, and the dock's content is placed inside it
                    // here.
                    it()
                }
            },
            listBuilder: EditorComponent.ListBuilder<Item<*>, Alignment.Horizontal, Arrangement.Horizontal>,
            horizontalArrangement: @Composable Scope.() -> Arrangement.Horizontal = { Arrangement.SpaceEvenly },
            `_`: Nothing = nothing,
        ): Dock = androidx.compose.runtime.remember(scope, visible, enterTransition, exitTransition, decoration, listBuilder, horizontalArrangement) {
            Dock(
                id = Id,
                scope = scope,
                visible = visible,
                enterTransition = enterTransition,
                exitTransition = exitTransition,
                decoration = decoration,
                listBuilder = listBuilder,
                horizontalArrangement = horizontalArrangement,
            )
        }
    }
}

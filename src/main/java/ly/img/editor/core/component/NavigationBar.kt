/*
 * Renders the editor's top bar. Content walks the groups that the ListBuilder yields and lays each
 * group out as a Row inside one full-width Box, placed by the group's horizontal alignment. Items
 * are Item subclasses: Custom draws caller content, and Button hands its icon, label, tint and
 * enabled state to IconTextButton. Each class is built only through a companion remember function
 * that keys Compose's remember on every argument, so the same instance is kept until an argument
 * changes. Scope, ItemScope and ButtonScope form a chain, and each one takes its EditorContext
 * from the scope it is built in.
 */
package ly.img.editor.core.component

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import ly.img.editor.core.EditorContext
import ly.img.editor.core.EditorScope
import ly.img.editor.core.LocalEditorScope
import ly.img.editor.core.component.data.Nothing
import ly.img.editor.core.component.data.nothing
import ly.img.editor.core.ui.IconTextButton

/**
 * The navigation bar at the top of the editor, with its items in start, center and end groups.
 */
@Stable
class NavigationBar private constructor(
    override val id: EditorComponentId,
    override val scope: Scope,
    override val visible: @Composable Scope.() -> Boolean,
    override val enterTransition: @Composable Scope.() -> EnterTransition,
    override val exitTransition: @Composable Scope.() -> ExitTransition,
    override val decoration: @Composable Scope.(content: @Composable () -> Unit) -> Unit,
    val listBuilder: EditorComponent.ListBuilder<Item<*>, Alignment.Horizontal, Arrangement.Horizontal>,
    val horizontalArrangement: @Composable Scope.() -> Arrangement.Horizontal,
) : EditorComponent<NavigationBar.Scope>() {

    /**
     * Each group becomes its own Row, and all Rows are children of the same Box, so groups share
     * the bar's space and differ only in where they are aligned. For example, a Start group and an
     * End group sit at opposite edges of one line.
     */
    @Composable
    override fun Scope.Content(animatedVisibilityScope: AnimatedVisibilityScope?) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // Read once per composition of the bar and used for every group that brings no
            // arrangement of its own.
            val arrangement = horizontalArrangement()
            // this@Content is the bar's Scope, named explicitly because inside Box the implicit
            // receiver is the BoxScope. The callback gets each group together with a lambda that
            // emits that group's items.
            EditorComponentItems(this@Content, listBuilder) { group, items ->
                val alignment = when (group.alignment) {
                    // A group without alignment gets no align modifier, and its Row fills the
                    // whole width instead.
                    null -> null
                    // Horizontal alignments become two-dimensional Box alignments that also center
                    // vertically. For example, Start becomes CenterStart, so the group hugs the
                    // left edge at mid height.
                    Alignment.Start -> Alignment.CenterStart
                    // End maps to CenterEnd; any other value, such as CenterHorizontally, falls
                    // through to Center below.
                    Alignment.End -> Alignment.CenterEnd
                    else -> Alignment.Center
                }
                // The group's own arrangement wins over the bar-wide one, and items are always
                // centered vertically in the Row.
                Row(
                    modifier = if (alignment == null) Modifier.fillMaxWidth() else Modifier.align(alignment),
                    horizontalArrangement = group.arrangement ?: arrangement,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Emits the group's items inside this Row, so their spacing follows the
                    // arrangement chosen above.
                    items()
                }
            }
        }
    }

    /**
     * The scope of the navigation bar.
     */
    open class Scope(parentScope: EditorScope) : EditorScope() {
        /**
         * The context is read from the parent once, when this scope is built, so every scope
         * derived from it shares the same EditorContext.
         */
        override val impl: EditorContext = parentScope.run { editorContext }
    }

    /**
     * The scope of an item of the navigation bar.
     */
    open class ItemScope(parentScope: EditorScope) : Scope(parentScope)

    /**
     * The scope of a button of the navigation bar.
     */
    open class ButtonScope(parentScope: EditorScope) : ItemScope(parentScope)

    /**
     * An item of the navigation bar.
     */
    abstract class Item<S : ItemScope> : EditorComponent<S>()

    /**
     * An item of the navigation bar that draws its own [content].
     */
    @Stable
    class Custom<S : ItemScope> private constructor(
        override val id: EditorComponentId,
        override val scope: S,
        override val visible: @Composable S.() -> Boolean,
        override val enterTransition: @Composable S.() -> EnterTransition,
        override val exitTransition: @Composable S.() -> ExitTransition,
        override val decoration: @Composable S.(content: @Composable () -> Unit) -> Unit,
        val content: @Composable S.() -> Unit,
    ) : Item<S>() {

        /**
         * Draws nothing but the given content, with the item's scope as receiver;
         * animatedVisibilityScope is not used here.
         */
        @Composable
        override fun S.Content(animatedVisibilityScope: AnimatedVisibilityScope?) {
            content()
        }

        companion object {
            /**
             * Keyed on all seven arguments, so a caller that passes a new lambda on each
             * composition gets a new Custom each time, while stable arguments keep the instance.
             */
            @Composable
            fun <S : ItemScope> remember(
                id: EditorComponentId,
                scope: S,
                visible: @Composable S.() -> Boolean = alwaysVisible,
                enterTransition: @Composable S.() -> EnterTransition = noneEnterTransition,
                exitTransition: @Composable S.() -> ExitTransition = noneExitTransition,
                decoration: @Composable S.(content: @Composable () -> Unit) -> Unit = { it() },
                content: @Composable S.() -> Unit,
            ): Custom<S> = androidx.compose.runtime.remember(
                id, scope, visible, enterTransition, exitTransition, decoration, content,
            ) {
                Custom(id, scope, visible, enterTransition, exitTransition, decoration, content)
            }
        }
    }

    /**
     * A button of the navigation bar: an icon, over a label when it has one.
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
        val tint: (@Composable ButtonScope.() -> Color)?,
        val enabled: @Composable ButtonScope.() -> Boolean,
    ) : Item<ButtonScope>() {

        /**
         * Wraps the optional icon and label so they can be passed to IconTextButton as plain
         * composable lambdas. A null icon or text stays null and is passed on as null.
         */
        @Composable
        override fun ButtonScope.Content(animatedVisibilityScope: AnimatedVisibilityScope?) {
            // Names the ButtonScope receiver so the wrapper lambdas below can hand it on.
            val scope = this
            // The content runs through ItemContentWrapper1's own invoke: classes that implement a
            // composable function type can only be called directly.
            val iconContent: (@Composable () -> Unit)? = icon?.let { { ItemContentWrapper1(it, scope).invoke() } }
            val textContent: (@Composable () -> Unit)? = text?.let { { ItemContentWrapper1(it, scope).invoke() } }
            // The tint is passed only when it is set; without it, IconTextButton uses the default
            // of its own tint parameter.
            if (tint != null) {
                // enabled and tint are evaluated during this composition, so a change in what they
                // read recomposes the button.
                IconTextButton(
                    onClick = { onClick() },
                    icon = iconContent,
                    text = textContent,
                    enabled = enabled(),
                    tint = tint.invoke(this),
                )
            } else {
                IconTextButton(
                    onClick = { onClick() },
                    icon = iconContent,
                    text = textContent,
                    enabled = enabled(),
                )
            }
        }

        /**
         * The ids of the navigation bar's buttons.
         */
        class Id {
            /**
             * An empty companion on which the button ids are defined as extension properties, such
             * as Id.closeEditor.
             */
            companion object
        }

        /**
         * Turns the simple inputs into composable slots: vectorIcon and contentDescription become
         * the icon through ButtonIcon, and text becomes the label through ButtonText.
         */
        companion object {
            /**
             * A button of the navigation bar. Its icon and label are drawn from [vectorIcon] and [text].
             */
            @Composable
            fun remember(
                id: EditorComponentId,
                scope: ButtonScope = LocalEditorScope.current.run {
                    // The default scope is remembered with the surrounding editor scope as key, so
                    // a new ButtonScope is built only when that scope changes.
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
                enabled: @Composable ButtonScope.() -> Boolean = { AlwaysEnabled(this) },
                contentDescription: (@Composable ButtonScope.() -> String)? = null,
                `_`: Nothing = nothing,
            ): Button = androidx.compose.runtime.remember(
                id, scope, visible, enterTransition, exitTransition, decoration, onClick,
                vectorIcon, text, tint, enabled, contentDescription,
            ) {
                // contentDescription reaches the button only through the icon, so it is dropped
                // when vectorIcon is null.
                Button(
                    id = id,
                    scope = scope,
                    visible = visible,
                    enterTransition = enterTransition,
                    exitTransition = exitTransition,
                    decoration = decoration,
                    onClick = onClick,
                    icon = vectorIcon?.let { { ButtonIcon(it, contentDescription).invoke(this) } },
                    text = text?.let { { ButtonText(it).invoke(this) } },
                    tint = tint,
                    enabled = enabled,
                )
            }
        }
    }

    companion object {
        /**
         * One fixed id shared by every navigation bar, created on first access.
         */
        val Id: EditorComponentId by lazy { EditorComponentId("ly.img.component.navigationBar") }

        /**
         * A list of the navigation bar's items.
         */
        @Composable
        fun rememberListBuilder(
            block: EditorComponent.ListBuilder.Scope.New<Item<*>, Alignment.Horizontal, Arrangement.Horizontal>.() -> Unit,
        ): EditorComponent.ListBuilder<Item<*>, Alignment.Horizontal, Arrangement.Horizontal> =
            EditorComponent.ListBuilder.remember(block)

        /**
         * The navigation bar with the items of [listBuilder].
         */
        @Composable
        fun remember(
            scope: Scope = LocalEditorScope.current.run {
                // Uses the same keyed remember as the button default, so the bar's Scope follows
                // the current LocalEditorScope.
                androidx.compose.runtime.remember(this) { Scope(parentScope = this) }
            },
            visible: @Composable Scope.() -> Boolean = alwaysVisible,
            enterTransition: @Composable Scope.() -> EnterTransition = noneEnterTransition,
            exitTransition: @Composable Scope.() -> ExitTransition = noneExitTransition,
            decoration: @Composable Scope.(content: @Composable () -> Unit) -> Unit = lambda4,
            listBuilder: EditorComponent.ListBuilder<Item<*>, Alignment.Horizontal, Arrangement.Horizontal> =
                rememberListBuilder(NoOpListBuilderScope),
            horizontalArrangement: @Composable Scope.() -> Arrangement.Horizontal = { Arrangement.Start },
            `_`: Nothing = nothing,
        ): NavigationBar = androidx.compose.runtime.remember(
            scope, visible, enterTransition, exitTransition, decoration, listBuilder, horizontalArrangement,
        ) {
            // Every argument is also a remember key, so a changed scope, such as the preset bars
            // produce on history updates, yields a new NavigationBar.
            NavigationBar(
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

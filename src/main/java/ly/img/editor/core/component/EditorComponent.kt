package ly.img.editor.core.component

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Stable
import androidx.compose.runtime.key
import ly.img.editor.core.EditorScope
import ly.img.editor.core.LocalEditorScope

/**
 * A part of the editor's UI (the dock, the inspector bar, the navigation bar, the canvas menu and their
 * items) that is drawn in its own [scope].
 */
@Stable
abstract class EditorComponent<Scope : EditorScope> {
    abstract val id: EditorComponentId
    abstract val scope: Scope
    abstract val visible: @Composable Scope.() -> Boolean
    abstract val enterTransition: @Composable Scope.() -> EnterTransition
    abstract val exitTransition: @Composable Scope.() -> ExitTransition

    /**
     * Draws around the component's content, which it must call once.
     */
    abstract val decoration: @Composable Scope.(content: @Composable () -> Unit) -> Unit

    /**
     * The content of the component.
     */
    @Composable
    abstract fun Scope.Content(animatedVisibilityScope: AnimatedVisibilityScope?)

    override fun toString(): String = "${javaClass.simpleName}(id=$id)"

    /**
     * A list of components of type [Item], built by adding item builders, each in an alignment group.
     */
    @Stable
    class ListBuilder<Item : EditorComponent<*>, Alignment, Arrangement> private constructor(
        private val build: Scope.New<Item, Alignment, Arrangement>.() -> Unit,
    ) {
        /**
         * The groups of the list, in the order they were added.
         */
        val groups: List<Group<Item, Alignment, Arrangement>> by lazy(LazyThreadSafetyMode.NONE) {
            Scope.New<Item, Alignment, Arrangement>().apply(build).groups
        }

        /**
         * Items added outside [Scope.New.aligned] go into a group without alignment.
         */
        class Group<Item, Alignment, Arrangement>(
            val alignment: Alignment?,
            val arrangement: Arrangement?,
        ) {
            val items = mutableListOf<@Composable EditorScope.() -> Item>()
        }

        sealed class Scope<Item, Alignment, Arrangement> {
            /**
             * Builds a list anew.
             */
            class New<Item, Alignment, Arrangement> internal constructor() : Scope<Item, Alignment, Arrangement>() {
                internal val groups = mutableListOf<Group<Item, Alignment, Arrangement>>()
                private var current: Group<Item, Alignment, Arrangement>? = null

                /**
                 * Adds the item that [block] builds, in the group being built.
                 */
                fun add(block: @Composable EditorScope.() -> Item) {
                    val group = current ?: groups.lastOrNull()?.takeIf { it.alignment == null }
                        ?: Group<Item, Alignment, Arrangement>(null, null).also { groups += it }
                    group.items += block
                }

                /**
                 * Adds the items that [block] adds in a group with [alignment], laid out with [arrangement].
                 */
                fun aligned(
                    alignment: Alignment,
                    arrangement: Arrangement? = null,
                    block: New<Item, Alignment, Arrangement>.() -> Unit,
                ) {
                    val previous = current
                    current = Group<Item, Alignment, Arrangement>(alignment, arrangement).also { groups += it }
                    block()
                    current = previous
                }
            }
        }

        companion object {
            /**
             * A list that [block] builds.
             */
            @Composable
            fun <Item : EditorComponent<*>, Alignment, Arrangement> remember(
                block: Scope.New<Item, Alignment, Arrangement>.() -> Unit,
            ): ListBuilder<Item, Alignment, Arrangement> = androidx.compose.runtime.remember(block) { ListBuilder(block) }
        }
    }

    companion object {
        val noneEnterTransition: @Composable EditorScope.() -> EnterTransition = { EnterTransition.None }
        val noneExitTransition: @Composable EditorScope.() -> ExitTransition = { ExitTransition.None }
        val alwaysVisible: @Composable EditorScope.() -> Boolean = { true }
    }
}

/**
 * Draws [component]: while it is visible, its decorated content, with [LocalEditorScope] set to its scope.
 */
@Composable
fun EditorComponent(component: EditorComponent<*>) {
    @Suppress("UNCHECKED_CAST")
    val editorComponent = component as EditorComponent<EditorScope>
    val scope = editorComponent.scope
    key(editorComponent.id) {
        CompositionLocalProvider(LocalEditorScope provides scope) {
            EditorComponentLambda1(
                visible = editorComponent.visible(scope),
                enter = editorComponent.enterTransition(scope),
                exit = editorComponent.exitTransition(scope),
            ) {
                editorComponent.decoration(scope) {
                    with(editorComponent) { scope.Content(this@EditorComponentLambda1) }
                }
            }
        }
    }
}

/**
 * Draws every item that the groups of [listBuilder] build in [scope], each group through [group].
 */
@Composable
internal fun <Item : EditorComponent<*>, Alignment, Arrangement> EditorComponentItems(
    scope: EditorScope,
    listBuilder: EditorComponent.ListBuilder<Item, Alignment, Arrangement>,
    group: @Composable (EditorComponent.ListBuilder.Group<Item, Alignment, Arrangement>, @Composable () -> Unit) -> Unit,
) {
    listBuilder.groups.forEach { itemGroup ->
        group(itemGroup) {
            itemGroup.items.forEach { item ->
                EditorComponent(scope.item())
            }
        }
    }
}

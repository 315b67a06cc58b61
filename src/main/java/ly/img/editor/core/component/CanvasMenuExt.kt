/*
 * Builds the four stock canvas menu buttons that bring a selection forward, send it backward,
 * duplicate it or delete it. Each button is an id plus a composable factory that fills in default
 * lambdas and passes them, with that id, to CanvasMenu.Button's remember. Every default reads
 * editorContext through the button scope, so the scope resolved first decides which selection the
 * visibility, enabled state and click event act on. Each factory must run where LocalEditorScope
 * holds a CanvasMenu.Scope, because the default scope casts to it and the cast throws otherwise.
 */
package ly.img.editor.core.component

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.LocalEditorScope
import ly.img.editor.core.R
import ly.img.editor.core.compose.RememberLastScope
import ly.img.editor.core.component.data.Nothing
import ly.img.editor.core.component.data.nothing
import ly.img.editor.core.component.data.unsafeLazy
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.bringForward
import ly.img.editor.core.iconpack.delete
import ly.img.editor.core.iconpack.duplicate
import ly.img.editor.core.iconpack.sendBackward

/**
 * Identifier that rememberBringForward attaches to its button. The EditorComponentId is built on
 * first access through unsafeLazy.
 */
val CanvasMenu.Button.Id.Companion.bringForward: EditorComponentId by unsafeLazy {
  EditorComponentId("ly.img.component.canvasMenu.button.bringForward")
}

/**
 * Returns a remembered bring-forward button. It shows only while editorContext.canSelectionMove
 * holds, and a click sends EditorEvent.Selection.BringForward to the editor's event handler.
 * Callers can pass their own lambda to replace any default.
 */
@Composable
fun CanvasMenu.Button.Companion.rememberBringForward(
  // Keeps the last button scope while nothing is selected.
  scope: CanvasMenu.ButtonScope = (LocalEditorScope.current as CanvasMenu.Scope).run {
    // The holder is created once per composition position, so the stored scope survives
    // recompositions.
    val lastScope = remember { RememberLastScope<CanvasMenu.ButtonScope>() }
    // Keyed on the menu scope, so a new ButtonScope is made only when that scope changes, not on
    // every recomposition.
    remember(this) {
      // With no selection, the previous ButtonScope is returned, and also writes that same value
      // back. With a selection, a fresh scope wraps this menu scope and becomes the new last
      // value.
      if (editorContext.safeSelection == null) lastScope.lastValue else CanvasMenu.ButtonScope(this)
    }.also { lastScope.internalLastValue = it }
  },
  visible: @Composable CanvasMenu.ButtonScope.() -> Boolean = { editorContext.canSelectionMove },
  enterTransition: @Composable CanvasMenu.ButtonScope.() -> EnterTransition = EditorComponent.noneEnterTransition,
  exitTransition: @Composable CanvasMenu.ButtonScope.() -> ExitTransition = EditorComponent.noneExitTransition,
  content: @Composable CanvasMenu.ButtonScope.(button: @Composable () -> Unit) -> Unit = { it() },
  icon: @Composable CanvasMenu.ButtonScope.() -> ImageVector = { IconPack.bringForward },
  label: (@Composable CanvasMenu.ButtonScope.() -> String)? = null,
  color: (@Composable CanvasMenu.ButtonScope.() -> Color)? = null,
  enabled: @Composable CanvasMenu.ButtonScope.() -> Boolean = {
    remember(this) {
      // Returns false when the sibling list is empty, and this check also stops last() from
      // throwing. Otherwise it returns false when the selected block is already the last sibling.
      // For siblings [a, b, c], selecting c gives false and selecting b gives true. The result is
      // remembered per button scope.
      editorContext.selectionSiblings.isNotEmpty() &&
        editorContext.selectionSiblings.last() != editorContext.selection.designBlock
    }
  },
  onClick: CanvasMenu.ButtonScope.() -> Unit = { editorContext.eventHandler.send(EditorEvent.Selection.BringForward()) },
  title: @Composable CanvasMenu.ButtonScope.() -> String = { stringResource(R.string.ly_img_editor_bring_forward) },
  components: Nothing = nothing,
): CanvasMenu.Button = remember(
  id = CanvasMenu.Button.Id.bringForward,
  scope = scope,
  visible = visible,
  enterTransition = enterTransition,
  exitTransition = exitTransition,
  content = content,
  onClick = onClick,
  icon = icon,
  title = title,
  label = label,
  color = color,
  enabled = enabled,
  components = components
)

/**
 * Identifier that rememberSendBackward attaches to its button.
 */
val CanvasMenu.Button.Id.Companion.sendBackward: EditorComponentId by unsafeLazy {
  EditorComponentId("ly.img.component.canvasMenu.button.sendBackward")
}

/**
 * Mirrors rememberBringForward in the opposite direction. It uses the same canSelectionMove
 * visibility, but its icon, title and event are the SendBackward ones, and its enabled check looks
 * at the first sibling instead of the last.
 */
@Composable
fun CanvasMenu.Button.Companion.rememberSendBackward(
  // Keeps the last button scope while nothing is selected.
  scope: CanvasMenu.ButtonScope = (LocalEditorScope.current as CanvasMenu.Scope).run {
    // Holder for the last button scope, kept across recompositions.
    val lastScope = remember { RememberLastScope<CanvasMenu.ButtonScope>() }
    remember(this) {
      // Same rule as in rememberBringForward: a null safeSelection keeps the previous scope.
      if (editorContext.safeSelection == null) lastScope.lastValue else CanvasMenu.ButtonScope(this)
    }.also { lastScope.internalLastValue = it }
  },
  visible: @Composable CanvasMenu.ButtonScope.() -> Boolean = { editorContext.canSelectionMove },
  enterTransition: @Composable CanvasMenu.ButtonScope.() -> EnterTransition = EditorComponent.noneEnterTransition,
  exitTransition: @Composable CanvasMenu.ButtonScope.() -> ExitTransition = EditorComponent.noneExitTransition,
  content: @Composable CanvasMenu.ButtonScope.(button: @Composable () -> Unit) -> Unit = { it() },
  icon: @Composable CanvasMenu.ButtonScope.() -> ImageVector = { IconPack.sendBackward },
  label: (@Composable CanvasMenu.ButtonScope.() -> String)? = null,
  color: (@Composable CanvasMenu.ButtonScope.() -> Color)? = null,
  enabled: @Composable CanvasMenu.ButtonScope.() -> Boolean = {
    remember(this) {
      // For siblings [a, b, c], selecting a disables the button because it is already first, while
      // selecting b or c enables it. An empty list disables it before first() is reached.
      editorContext.selectionSiblings.isNotEmpty() &&
        editorContext.selectionSiblings.first() != editorContext.selection.designBlock
    }
  },
  onClick: CanvasMenu.ButtonScope.() -> Unit = { editorContext.eventHandler.send(EditorEvent.Selection.SendBackward()) },
  title: @Composable CanvasMenu.ButtonScope.() -> String = { stringResource(R.string.ly_img_editor_send_backward) },
  components: Nothing = nothing,
): CanvasMenu.Button = remember(
  id = CanvasMenu.Button.Id.sendBackward,
  scope = scope,
  visible = visible,
  enterTransition = enterTransition,
  exitTransition = exitTransition,
  content = content,
  onClick = onClick,
  icon = icon,
  title = title,
  label = label,
  color = color,
  enabled = enabled,
  components = components
)

/**
 * Identifier that rememberDuplicate attaches to its button.
 */
val CanvasMenu.Button.Id.Companion.duplicate: EditorComponentId by unsafeLazy {
  EditorComponentId("ly.img.component.canvasMenu.button.duplicate")
}

/**
 * Returns a remembered duplicate button that is always enabled and sends
 * EditorEvent.Selection.Duplicate on click. It is hidden while the selection is inside a group. It
 * is also hidden when the engine does not allow the "lifecycle/duplicate" scope on the selected
 * block. Because && short-circuits, the engine is not asked about grouped selections.
 */
@Composable
fun CanvasMenu.Button.Companion.rememberDuplicate(
  // Keeps the last button scope while nothing is selected.
  scope: CanvasMenu.ButtonScope = (LocalEditorScope.current as CanvasMenu.Scope).run {
    // Holder for the last button scope, kept across recompositions.
    val lastScope = remember { RememberLastScope<CanvasMenu.ButtonScope>() }
    remember(this) {
      // A null safeSelection keeps the previous scope, and any other selection builds a new one.
      if (editorContext.safeSelection == null) lastScope.lastValue else CanvasMenu.ButtonScope(this)
    }.also { lastScope.internalLastValue = it }
  },
  visible: @Composable CanvasMenu.ButtonScope.() -> Boolean = {
    !editorContext.isSelectionInGroup &&
      editorContext.engine.block.isAllowedByScope(editorContext.selection.designBlock, "lifecycle/duplicate")
  },
  enterTransition: @Composable CanvasMenu.ButtonScope.() -> EnterTransition = EditorComponent.noneEnterTransition,
  exitTransition: @Composable CanvasMenu.ButtonScope.() -> ExitTransition = EditorComponent.noneExitTransition,
  content: @Composable CanvasMenu.ButtonScope.(button: @Composable () -> Unit) -> Unit = { it() },
  icon: @Composable CanvasMenu.ButtonScope.() -> ImageVector = { IconPack.duplicate },
  label: (@Composable CanvasMenu.ButtonScope.() -> String)? = null,
  color: (@Composable CanvasMenu.ButtonScope.() -> Color)? = null,
  enabled: @Composable CanvasMenu.ButtonScope.() -> Boolean = alwaysEnabled,
  onClick: CanvasMenu.ButtonScope.() -> Unit = { editorContext.eventHandler.send(EditorEvent.Selection.Duplicate()) },
  title: @Composable CanvasMenu.ButtonScope.() -> String = { stringResource(R.string.ly_img_editor_duplicate) },
  components: Nothing = nothing,
): CanvasMenu.Button = remember(
  id = CanvasMenu.Button.Id.duplicate,
  scope = scope,
  visible = visible,
  enterTransition = enterTransition,
  exitTransition = exitTransition,
  content = content,
  onClick = onClick,
  icon = icon,
  title = title,
  label = label,
  color = color,
  enabled = enabled,
  components = components
)

/**
 * Identifier that rememberDelete attaches to its button.
 */
val CanvasMenu.Button.Id.Companion.delete: EditorComponentId by unsafeLazy {
  EditorComponentId("ly.img.component.canvasMenu.button.delete")
}

/**
 * Returns a remembered delete button that is always enabled and sends EditorEvent.Selection.Delete
 * on click. It is hidden for grouped selections and for blocks on which the engine does not allow
 * "lifecycle/destroy". The group check runs first, so the engine is queried only for ungrouped
 * selections.
 */
@Composable
fun CanvasMenu.Button.Companion.rememberDelete(
  // Keeps the last button scope while nothing is selected.
  scope: CanvasMenu.ButtonScope = (LocalEditorScope.current as CanvasMenu.Scope).run {
    // Holder for the last button scope, kept across recompositions.
    val lastScope = remember { RememberLastScope<CanvasMenu.ButtonScope>() }
    remember(this) {
      // A null safeSelection keeps the previous scope, and any other selection builds a new one.
      if (editorContext.safeSelection == null) lastScope.lastValue else CanvasMenu.ButtonScope(this)
    }.also { lastScope.internalLastValue = it }
  },
  visible: @Composable CanvasMenu.ButtonScope.() -> Boolean = {
    !editorContext.isSelectionInGroup &&
      editorContext.engine.block.isAllowedByScope(editorContext.selection.designBlock, "lifecycle/destroy")
  },
  enterTransition: @Composable CanvasMenu.ButtonScope.() -> EnterTransition = EditorComponent.noneEnterTransition,
  exitTransition: @Composable CanvasMenu.ButtonScope.() -> ExitTransition = EditorComponent.noneExitTransition,
  content: @Composable CanvasMenu.ButtonScope.(button: @Composable () -> Unit) -> Unit = { it() },
  icon: @Composable CanvasMenu.ButtonScope.() -> ImageVector = { IconPack.delete },
  label: (@Composable CanvasMenu.ButtonScope.() -> String)? = null,
  color: (@Composable CanvasMenu.ButtonScope.() -> Color)? = null,
  enabled: @Composable CanvasMenu.ButtonScope.() -> Boolean = alwaysEnabled,
  onClick: CanvasMenu.ButtonScope.() -> Unit = { editorContext.eventHandler.send(EditorEvent.Selection.Delete()) },
  title: @Composable CanvasMenu.ButtonScope.() -> String = { stringResource(R.string.ly_img_editor_delete) },
  components: Nothing = nothing,
): CanvasMenu.Button = remember(
  id = CanvasMenu.Button.Id.delete,
  scope = scope,
  visible = visible,
  enterTransition = enterTransition,
  exitTransition = exitTransition,
  content = content,
  onClick = onClick,
  icon = icon,
  title = title,
  label = label,
  color = color,
  enabled = enabled,
  components = components
)

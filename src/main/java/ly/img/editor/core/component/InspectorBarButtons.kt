/*
 * Defines the stock buttons of the inspector bar: an id for each, a remember function that builds
 * it, and list entries that add them to the default bar. Every button except fill and stroke goes
 * through rememberInspectorBarButton, which turns an ImageVector and a string into the icon and
 * label of InspectorBar.Button.remember. The visible checks written here are remembered per
 * ButtonScope and read that scope's selection, so they change only when the bar makes a new scope
 * for a new selection. Clicks either change engine state directly or send an EditorEvent, mostly
 * one that opens a sheet. The default scopes cast LocalEditorScope to InspectorBar.Scope, so these
 * functions only work inside the bar's content.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import ly.img.editor.core.LocalEditorScope
import ly.img.editor.core.R
import ly.img.editor.core.component.data.EditorIcon
import ly.img.editor.core.component.data.Nothing
import ly.img.editor.core.component.data.nothing
import ly.img.editor.core.component.data.unsafeLazy
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.asClip
import ly.img.editor.core.iconpack.asOverlay
import ly.img.editor.core.iconpack.blur
import ly.img.editor.core.iconpack.cropRotate
import ly.img.editor.core.iconpack.delete
import ly.img.editor.core.iconpack.duplicate
import ly.img.editor.core.iconpack.editText
import ly.img.editor.core.iconpack.effect
import ly.img.editor.core.iconpack.filter
import ly.img.editor.core.iconpack.formatText
import ly.img.editor.core.iconpack.groupExit
import ly.img.editor.core.iconpack.layer
import ly.img.editor.core.iconpack.reorderHorizontally
import ly.img.editor.core.iconpack.replace
import ly.img.editor.core.iconpack.shape
import ly.img.editor.core.iconpack.split
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.sheet.SheetType
import ly.img.engine.DesignBlockType
import ly.img.engine.Engine
import ly.img.engine.FillType
import ly.img.engine.SceneMode

/**
 * The button ids are extensions on the empty Id companion, read as InspectorBar.Button.Id.replace
 * and so on. Each is built by unsafeLazy from a named value or from an inline block.
 */
val InspectorBar.Button.Id.Companion.replace: EditorComponentId by unsafeLazy(ReplaceButtonId)
val InspectorBar.Button.Id.Companion.editText: EditorComponentId by unsafeLazy(EditTextButtonId)
val InspectorBar.Button.Id.Companion.formatText: EditorComponentId by unsafeLazy(FormatTextButtonId)
val InspectorBar.Button.Id.Companion.fillStroke: EditorComponentId by unsafeLazy(FillStrokeButtonId)
val InspectorBar.Button.Id.Companion.volume: EditorComponentId by unsafeLazy(VolumeButtonId)
/**
 * crop and the four appearance ids below build their EditorComponentId inline; the other ids come
 * from named values.
 */
val InspectorBar.Button.Id.Companion.crop: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.inspectorBar.button.crop")
}
val InspectorBar.Button.Id.Companion.animation: EditorComponentId by unsafeLazy(AnimationButtonId)
val InspectorBar.Button.Id.Companion.adjustments: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.inspectorBar.button.adjustments")
}
val InspectorBar.Button.Id.Companion.filter: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.inspectorBar.button.filter")
}
val InspectorBar.Button.Id.Companion.effect: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.inspectorBar.button.effect")
}
val InspectorBar.Button.Id.Companion.blur: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.inspectorBar.button.blur")
}
val InspectorBar.Button.Id.Companion.shape: EditorComponentId by unsafeLazy(ShapeButtonId)
val InspectorBar.Button.Id.Companion.selectGroup: EditorComponentId by unsafeLazy(SelectGroupButtonId)
val InspectorBar.Button.Id.Companion.enterGroup: EditorComponentId by unsafeLazy(EnterGroupButtonId)
val InspectorBar.Button.Id.Companion.layer: EditorComponentId by unsafeLazy(LayerButtonId)
val InspectorBar.Button.Id.Companion.split: EditorComponentId by unsafeLazy(SplitButtonId)
val InspectorBar.Button.Id.Companion.moveAsClip: EditorComponentId by unsafeLazy(MoveAsClipButtonId)
val InspectorBar.Button.Id.Companion.moveAsOverlay: EditorComponentId by unsafeLazy(MoveAsOverlayButtonId)
val InspectorBar.Button.Id.Companion.reorder: EditorComponentId by unsafeLazy(ReorderButtonId)
val InspectorBar.Button.Id.Companion.duplicate: EditorComponentId by unsafeLazy(DuplicateButtonId)
val InspectorBar.Button.Id.Companion.delete: EditorComponentId by unsafeLazy(DeleteButtonId)

/**
 * The scope of an inspector bar button, built from the inspector bar's scope.
 */
@Composable
private fun defaultInspectorBarButtonScope(): InspectorBar.ButtonScope =
    (LocalEditorScope.current as InspectorBar.Scope).run {
        // Remembered per bar scope; building the ButtonScope throws through ItemScope's check if
        // that scope has no selection.
        remember(this) { InspectorBar.ButtonScope(parentScope = this) }
    }

/**
 * An inspector bar button whose icon and label are drawn from [vectorIcon] and [text].
 */
@Composable
private fun rememberInspectorBarButton(
    id: EditorComponentId,
    scope: InspectorBar.ButtonScope,
    visible: @Composable InspectorBar.ButtonScope.() -> Boolean,
    vectorIcon: @Composable InspectorBar.ButtonScope.() -> androidx.compose.ui.graphics.vector.ImageVector,
    text: @Composable InspectorBar.ButtonScope.() -> String,
    onClick: InspectorBar.ButtonScope.() -> Unit,
): InspectorBar.Button = InspectorBar.Button.remember(
    id = id,
    scope = scope,
    visible = visible,
    icon = remember(vectorIcon) { inspectorBarButtonIcon(vectorIcon) },
    text = remember(text) { inspectorBarButtonLabel(text) },
    onClick = onClick,
)

/**
 * Whether [scope] on the selected block is allowed.
 */
private fun InspectorBar.ButtonScope.isAllowed(scope: String): Boolean =
    editorContext.engine.block.isAllowedByScope(editorContext.selection.designBlock, scope)

/**
 * True only in video scenes; split, move as clip, move as overlay and reorder all require it.
 */
private val InspectorBar.ButtonScope.isVideoScene: Boolean
    get() = editorContext.engine.scene.mode == SceneMode.VIDEO

/**
 * The track at the bottom of the video scene that holds the clips, if any.
 */
private fun Engine.backgroundTrack(): Int? = block.findByType(DesignBlockType.Track).firstOrNull {
    // The first track that is always on the bottom counts as the background track; with no such
    // track the result is null and the track-based buttons stay hidden.
    block.isAlwaysOnBottom(it)
}

/**
 * Shown for non-sticker blocks with an image or video fill where fill/change is allowed. On click,
 * a video fill opens the replace library on the video category, and any other fill opens it on
 * images.
 */
@Composable
fun InspectorBar.Button.Companion.rememberReplace(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.replace,
    scope = scope,
    visible = {
        remember(this) {
            editorContext.selection.isNotAnyKindOfSticker() &&
                (editorContext.selection.fillType == FillType.Image || editorContext.selection.fillType == FillType.Video) &&
                isAllowed("fill/change")
        }
    },
    vectorIcon = { IconPack.replace },
    text = { stringResource(R.string.ly_img_editor_replace) },
    onClick = {
        val category = if (editorContext.selection.fillType == FillType.Video) LibraryCategory.video else LibraryCategory.images
        editorContext.eventHandler.send(EditorEvent.Sheet.Open(SheetType.LibraryReplace(libraryCategory = category)))
    },
)

/**
 * Shown only for text blocks that allow text/edit. Unlike most buttons, the click sets the
 * engine's edit mode to Text directly instead of sending an event.
 */
@Composable
fun InspectorBar.Button.Companion.rememberEditText(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.editText,
    scope = scope,
    visible = { remember(this) { editorContext.selection.type == DesignBlockType.Text && isAllowed("text/edit") } },
    vectorIcon = { IconPack.editText },
    text = { stringResource(R.string.ly_img_editor_edit) },
    onClick = { editorContext.engine.editor.setEditMode("Text") },
)

/**
 * Uses text/character rather than text/edit, so a text block may show either text button without
 * the other.
 */
@Composable
fun InspectorBar.Button.Companion.rememberFormatText(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.formatText,
    scope = scope,
    visible = { remember(this) { editorContext.selection.type == DesignBlockType.Text && isAllowed("text/character") } },
    vectorIcon = { IconPack.formatText },
    text = { stringResource(R.string.ly_img_editor_format) },
    onClick = { editorContext.eventHandler.send(EditorEvent.Sheet.Open(SheetType.FormatText())) },
)

/**
 * The fill and stroke button; its icon follows the fill and stroke of the selected block.
 */
@Composable
fun InspectorBar.Button.Companion.rememberFillStroke(
    scope: InspectorBar.ButtonScope = (LocalEditorScope.current as InspectorBar.Scope).run {
        // Kept under its own name because inside flow { } below, this refers to the FlowCollector,
        // not the bar scope.
        val inspectorBarScope = this
        // Throws if the bar scope has no selection; the bar only composes its items with a scope
        // that has one.
        val selection = requireNotNull(editorContext.safeSelection)
        val engine = editorContext.engine
        // The flow is built once per bar scope and emits values that are cast to FillStroke. Its
        // initial value is computed immediately by getFillStrokeButtonIcon, so the first frame
        // already shows the block's current colors before any event arrives.
        val icon by remember(this) {
            flow<Any?> {
                // Subscribes only to events of the selected block, so changes to other blocks do
                // not reach the collectors below.
                engine.event.subscribe(listOf(selection.designBlock)).collect(
                    FillStrokeSelectionCollector(
                        FillStrokeIconCollector(this, inspectorBarScope, selection),
                        selection,
                        inspectorBarScope,
                    ),
                )
            }.map { it as EditorIcon.FillStroke }
        }.collectAsState(initial = remember(this) { getFillStrokeButtonIcon(engine, selection.designBlock) })
        // Each new icon gives a new FillStrokeButtonScope, and since the scope keys
        // Button.remember, also a new Button.
        remember(this, icon) { InspectorBar.FillStrokeButtonScope(parentScope = this, icon = icon) }
    },
    `_`: Nothing = nothing,
): InspectorBar.Button = InspectorBar.Button.remember(
    id = InspectorBar.Button.Id.fillStroke,
    scope = scope,
    visible = FillStrokeVisibility,
    icon = `lambda-13`,
    text = remember { inspectorBarButtonLabel(FillStrokeLabel) },
    onClick = FillStrokeAction,
)

/**
 * Its visibility, icon, label and click are all passed as named values, so their identity stays
 * the same between calls and does not by itself force a new Button.
 */
@Composable
fun InspectorBar.Button.Companion.rememberVolume(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.volume,
    scope = scope,
    visible = VolumeEnabled,
    vectorIcon = VolumeIcon,
    text = VolumeLabel,
    onClick = VolumeSheetAction,
)

/**
 * Shown for non-sticker blocks that the engine can crop and where layer/crop is allowed; the click
 * opens the crop sheet.
 */
@Composable
fun InspectorBar.Button.Companion.rememberCrop(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.crop,
    scope = scope,
    visible = {
        remember(this) {
            // Stickers are excluded first, before the engine is asked whether the block supports
            // cropping at all.
            editorContext.selection.isNotAnyKindOfSticker() &&
                editorContext.engine.block.supportsCrop(editorContext.selection.designBlock) &&
                isAllowed("layer/crop")
        }
    },
    vectorIcon = { IconPack.cropRotate },
    text = { stringResource(R.string.ly_img_editor_crop) },
    onClick = { editorContext.eventHandler.send(EditorEvent.Sheet.Open(SheetType.Crop())) },
)

/**
 * Visibility and icon both come from functions called with this button scope; the label and the
 * animation sheet event are fixed.
 */
@Composable
fun InspectorBar.Button.Companion.rememberAnimation(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.animation,
    scope = scope,
    visible = { AnimationVisibility(this) },
    vectorIcon = { AnimationIcon(this) },
    text = { stringResource(R.string.ly_img_editor_animation) },
    onClick = { editorContext.eventHandler.send(EditorEvent.Sheet.Open(SheetType.Animation())) },
)

/**
 * Visibility, icon and label come from functions called with this scope, and the click is a named
 * value.
 */
@Composable
fun InspectorBar.Button.Companion.rememberAdjustments(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.adjustments,
    scope = scope,
    visible = { AdjustmentsVisibility(this) },
    vectorIcon = { AdjustmentsIcon(this) },
    text = { AdjustmentsLabel(this) },
    onClick = OpenAdjustmentsSheet,
)

/**
 * Its visibility uses a named check, not rememberAppearanceVisible as effect and blur do; the
 * click opens the filter sheet.
 */
@Composable
fun InspectorBar.Button.Companion.rememberFilter(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.filter,
    scope = scope,
    visible = FilterVisibility,
    vectorIcon = { IconPack.filter },
    text = { stringResource(R.string.ly_img_editor_filter) },
    onClick = { editorContext.eventHandler.send(EditorEvent.Sheet.Open(SheetType.Filter())) },
)

/**
 * Whether the selected block is no sticker, has an image or video fill and allows [scope].
 */
@Composable
private fun InspectorBar.ButtonScope.rememberAppearanceVisible(scope: String): Boolean = remember(this) {
    // Remembered per button scope, so the result follows the selection only when the bar builds a
    // new scope. Effect passes appearance/effect and blur passes appearance/blur, so each of the
    // two can be hidden on its own.
    editorContext.selection.isNotAnyKindOfSticker() &&
        (editorContext.selection.fillType == FillType.Image || editorContext.selection.fillType == FillType.Video) &&
        isAllowed(scope)
}

/**
 * Shown where rememberAppearanceVisible allows appearance/effect; the click opens the effect
 * sheet.
 */
@Composable
fun InspectorBar.Button.Companion.rememberEffect(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.effect,
    scope = scope,
    visible = { rememberAppearanceVisible("appearance/effect") },
    vectorIcon = { IconPack.effect },
    text = { stringResource(R.string.ly_img_editor_effect) },
    onClick = { editorContext.eventHandler.send(EditorEvent.Sheet.Open(SheetType.Effect())) },
)

/**
 * Shown where rememberAppearanceVisible allows appearance/blur; the click opens the blur sheet.
 */
@Composable
fun InspectorBar.Button.Companion.rememberBlur(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.blur,
    scope = scope,
    visible = { rememberAppearanceVisible("appearance/blur") },
    vectorIcon = { IconPack.blur },
    text = { stringResource(R.string.ly_img_editor_blur) },
    onClick = { editorContext.eventHandler.send(EditorEvent.Sheet.Open(SheetType.Blur())) },
)

@Composable
fun InspectorBar.Button.Companion.rememberShape(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.shape,
    scope = scope,
    visible = {
        remember(this) {
            // Only graphic blocks that are not stickers and that the engine says support a shape;
            // no scope is checked here, unlike most other buttons.
            editorContext.selection.isNotAnyKindOfSticker() &&
                editorContext.selection.type == DesignBlockType.Graphic &&
                editorContext.engine.block.supportsShape(editorContext.selection.designBlock)
        }
    },
    vectorIcon = { IconPack.shape },
    text = { stringResource(R.string.ly_img_editor_shape) },
    onClick = { editorContext.eventHandler.send(EditorEvent.Sheet.Open(SheetType.Shape())) },
)

@Composable
fun InspectorBar.Button.Companion.rememberSelectGroup(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.selectGroup,
    scope = scope,
    visible = {
        remember(this) {
            // Shown when the selected block's parent is a group. No parent, or a parent type that
            // DesignBlockType.getOrNull does not know, gives false and hides the button.
            editorContext.selection.parentDesignBlock?.let {
                // The engine returns the type as a string, and getOrNull turns it into a
                // DesignBlockType or null before the comparison.
                DesignBlockType.getOrNull(editorContext.engine.block.getType(it)) == DesignBlockType.Group
            } ?: false
        }
    },
    vectorIcon = { IconPack.groupExit },
    text = { stringResource(R.string.ly_img_editor_select_group) },
    onClick = { editorContext.selection.parentDesignBlock?.let { editorContext.engine.block.select(it) } },
)

/**
 * All four parts of this button are named values passed through unchanged.
 */
@Composable
fun InspectorBar.Button.Companion.rememberEnterGroup(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.enterGroup,
    scope = scope,
    visible = EnterGroupVisibility,
    vectorIcon = EnterGroupIcon,
    text = EnterGroupLabel,
    onClick = EnterGroupAction,
)

@Composable
fun InspectorBar.Button.Companion.rememberLayer(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.layer,
    scope = scope,
    visible = {
        remember(this) {
            // Hidden for pages and audio; shown when either layer/blendMode or layer/opacity is
            // allowed, so one of the two is enough.
            editorContext.selection.type != DesignBlockType.Page &&
                editorContext.selection.type != DesignBlockType.Audio &&
                (isAllowed("layer/blendMode") || isAllowed("layer/opacity"))
        }
    },
    vectorIcon = { IconPack.layer },
    text = { stringResource(R.string.ly_img_editor_layer) },
    onClick = { editorContext.eventHandler.send(EditorEvent.Sheet.Open(SheetType.Layer())) },
)

@Composable
fun InspectorBar.Button.Companion.rememberSplit(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.split,
    scope = scope,
    visible = {
        remember(this) {
            // Video scenes only, never pages, and only where lifecycle/duplicate is allowed; the
            // click is a named action.
            isVideoScene && editorContext.selection.type != DesignBlockType.Page && isAllowed("lifecycle/duplicate")
        }
    },
    vectorIcon = { IconPack.split },
    text = { stringResource(R.string.ly_img_editor_split) },
    onClick = SplitSelectionAction,
)

@Composable
fun InspectorBar.Button.Companion.rememberMoveAsClip(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.moveAsClip,
    scope = scope,
    visible = {
        remember(this) {
            // Looked up again on each new scope, so a track added since the last selection is
            // seen.
            val track = editorContext.engine.backgroundTrack()
            // Shown for a block that is not yet on the background track, for example an overlay in
            // a video scene with a bottom track. Audio and pages are excluded, and editor/add must
            // be allowed.
            isVideoScene && track != null && editorContext.selection.parentDesignBlock != track &&
                editorContext.selection.type != DesignBlockType.Audio &&
                editorContext.selection.type != DesignBlockType.Page && isAllowed("editor/add")
        }
    },
    vectorIcon = { IconPack.asClip },
    text = { stringResource(R.string.ly_img_editor_attach_background) },
    onClick = { editorContext.eventHandler.send(EditorEvent.Selection.MoveAsClip()) },
)

@Composable
fun InspectorBar.Button.Companion.rememberMoveAsOverlay(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.moveAsOverlay,
    scope = scope,
    visible = {
        remember(this) {
            // The converse of move as clip: only blocks whose parent is the background track, and
            // editor/add must be allowed.
            val track = editorContext.engine.backgroundTrack()
            isVideoScene && track != null && editorContext.selection.parentDesignBlock == track && isAllowed("editor/add")
        }
    },
    vectorIcon = { IconPack.asOverlay },
    text = { stringResource(R.string.ly_img_editor_detach_background) },
    onClick = { editorContext.eventHandler.send(EditorEvent.Selection.MoveAsOverlay()) },
)

@Composable
fun InspectorBar.Button.Companion.rememberReorder(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.reorder,
    scope = scope,
    visible = {
        remember(this) {
            // Needs at least two children on the background track; with a single clip there is
            // nothing to reorder, so the button stays hidden.
            val track = editorContext.engine.backgroundTrack()
            isVideoScene && track != null && editorContext.selection.parentDesignBlock == track &&
                editorContext.engine.block.getChildren(track).size >= 2
        }
    },
    vectorIcon = { IconPack.reorderHorizontally },
    text = { stringResource(R.string.ly_img_editor_reorder) },
    onClick = { editorContext.eventHandler.send(EditorEvent.Sheet.Open(SheetType.Reorder())) },
)

@Composable
fun InspectorBar.Button.Companion.rememberDuplicate(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.duplicate,
    scope = scope,
    visible = {
        remember(this) { editorContext.selection.type != DesignBlockType.Page && isAllowed("lifecycle/duplicate") }
    },
    vectorIcon = { IconPack.duplicate },
    text = { stringResource(R.string.ly_img_editor_duplicate) },
    onClick = { editorContext.eventHandler.send(EditorEvent.Selection.Duplicate()) },
)

@Composable
fun InspectorBar.Button.Companion.rememberDelete(
    scope: InspectorBar.ButtonScope = defaultInspectorBarButtonScope(),
    `_`: Nothing = nothing,
): InspectorBar.Button = rememberInspectorBarButton(
    id = InspectorBar.Button.Id.delete,
    scope = scope,
    visible = {
        remember(this) { editorContext.selection.type != DesignBlockType.Page && isAllowed("lifecycle/destroy") }
    },
    vectorIcon = { IconPack.delete },
    text = { stringResource(R.string.ly_img_editor_delete) },
    onClick = { editorContext.eventHandler.send(EditorEvent.Selection.Delete()) },
)

// The default items that InspectorBarListBuilderRemember adds between the named ones.
internal val inspectorBarItem1: @Composable ly.img.editor.core.EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberReplace()
}
/**
 * Each entry remembers its button when the list is composed, so a button is built again only when
 * its own remember keys change.
 */
internal val inspectorBarItem2: @Composable ly.img.editor.core.EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberEditText()
}
/**
 * Effect and blur follow each other and share the same kind of appearance check.
 */
internal val inspectorBarItem10: @Composable ly.img.editor.core.EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberEffect()
}
internal val inspectorBarItem11: @Composable ly.img.editor.core.EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberBlur()
}
internal val inspectorBarItem12: @Composable ly.img.editor.core.EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberShape()
}
/**
 * Select group and enter group sit next to each other; which of them shows depends on the selected
 * block's parent and children.
 */
internal val inspectorBarItem13: @Composable ly.img.editor.core.EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberSelectGroup()
}
internal val inspectorBarItem14: @Composable ly.img.editor.core.EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberEnterGroup()
}
internal val inspectorBarItem15: @Composable ly.img.editor.core.EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberLayer()
}
internal val inspectorBarItem16: @Composable ly.img.editor.core.EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberSplit()
}
/**
 * Move as clip, move as overlay and reorder follow in this order; all three need a video scene
 * with a background track.
 */
internal val inspectorBarItem17: @Composable ly.img.editor.core.EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberMoveAsClip()
}
internal val inspectorBarItem18: @Composable ly.img.editor.core.EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberMoveAsOverlay()
}
internal val inspectorBarItem19: @Composable ly.img.editor.core.EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberReorder()
}
/**
 * Duplicate is the last entry here; delete has its remember function above but no entry in this
 * list.
 */
internal val inspectorBarItem20: @Composable ly.img.editor.core.EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberDuplicate()
}

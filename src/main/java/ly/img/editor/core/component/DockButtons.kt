/*
 * Declares the ids of the dock's preset buttons as extension properties on the empty companion of
 * Dock.Button.Id. It builds each preset button through Dock.Button.remember and combines the
 * buttons into the ready-made docks of the design, photo and video editors. Every button factory
 * takes only an optional scope, which defaults to a ButtonScope remembered for the surrounding
 * LocalEditorScope, so a button built inside a dock's list builder shares that dock's editor
 * context. Icons, labels, enabled and visible state and click actions mostly come from separate
 * helper values and functions passed in unchanged. The system gallery button spells out its
 * action: it sends a LaunchContract event, and the picked result becomes an AddUriToScene event.
 */
package ly.img.editor.core.component

import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.LocalEditorScope
import ly.img.editor.core.R
import ly.img.editor.core.component.data.Nothing
import ly.img.editor.core.component.data.nothing
import ly.img.editor.core.component.data.unsafeLazy
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.library.data.AssetSourceType
import ly.img.editor.core.sheet.SheetType
import ly.img.engine.SceneMode

/**
 * Each id is held in an unsafeLazy delegate on the companion receiver, so callers write
 * Dock.Button.Id.adjustments. These first ten hand unsafeLazy a separately declared value rather
 * than a block.
 */
val Dock.Button.Id.Companion.adjustments: EditorComponentId by unsafeLazy(AdjustmentsButtonId)
val Dock.Button.Id.Companion.audiosLibrary: EditorComponentId by unsafeLazy(AudiosLibraryButtonId)
val Dock.Button.Id.Companion.blur: EditorComponentId by unsafeLazy(BlurButtonId)
val Dock.Button.Id.Companion.crop: EditorComponentId by unsafeLazy(CropButtonId)
val Dock.Button.Id.Companion.effect: EditorComponentId by unsafeLazy(EffectButtonId)
val Dock.Button.Id.Companion.elementsLibrary: EditorComponentId by unsafeLazy(ElementsLibraryButtonId)
val Dock.Button.Id.Companion.filter: EditorComponentId by unsafeLazy(FilterButtonId)
val Dock.Button.Id.Companion.imagesLibrary: EditorComponentId by unsafeLazy(ImagesLibraryButtonId)
val Dock.Button.Id.Companion.imglyCamera: EditorComponentId by unsafeLazy(ImglyCameraButtonId)
val Dock.Button.Id.Companion.overlaysLibrary: EditorComponentId by unsafeLazy(OverlaysLibraryButtonId)
/**
 * The remaining ids build their EditorComponentId inside the delegate's block, from the prefix
 * ly.img.component.dock.button plus the button's name. EditorComponent keys each drawn component
 * by its id, so the id ties a button's composition state to that button.
 */
val Dock.Button.Id.Companion.systemGallery: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.dock.button.systemGallery")
}
val Dock.Button.Id.Companion.systemCamera: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.dock.button.systemCamera")
}
val Dock.Button.Id.Companion.shapesLibrary: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.dock.button.shapesLibrary")
}
val Dock.Button.Id.Companion.stickersLibrary: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.dock.button.stickersLibrary")
}
val Dock.Button.Id.Companion.stickersAndShapesLibrary: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.dock.button.stickersAndShapesLibrary")
}
val Dock.Button.Id.Companion.reorder: EditorComponentId by unsafeLazy {
    EditorComponentId("ly.img.component.dock.button.reorder")
}

/**
 * The scope of a dock button, built from the dock's scope.
 */
@Composable
private fun defaultDockButtonScope(): Dock.ButtonScope = LocalEditorScope.current.run {
    // Remembered with the current LocalEditorScope as key, so the same ButtonScope comes back on
    // every recomposition and a new one is made only when the surrounding scope changes. Inside a
    // dock, LocalEditorScope is the dock's Scope, because EditorComponent provides it before the
    // dock draws its items. The button's editorContext is therefore the dock's.
    androidx.compose.runtime.remember(this) { Dock.ButtonScope(parentScope = this) }
}

/**
 * Picks an image, or a video in a video scene, from the system gallery and adds it to the scene.
 */
@Composable
fun Dock.Button.Companion.rememberSystemGallery(
    scope: Dock.ButtonScope = defaultDockButtonScope(),
    `_`: Nothing = nothing,
): Dock.Button = remember(
    id = Dock.Button.Id.systemGallery,
    scope = scope,
    vectorIcon = { DockExtKtRememberSystemGallery2()(this) },
    text = { DockExtKtRememberSystemGallery3()(this) },
    onClick = {
        val isVideoScene = editorContext.engine.scene.mode == SceneMode.VIDEO
        editorContext.eventHandler.send(
            EditorEvent.LaunchContract(
                contract = ActivityResultContracts.GetContent(),
                input = if (isVideoScene) "video/*" else "image/*",
                onResult = { uri: Uri? ->
                    if (uri != null) {
                        val sourceType = if (isVideoScene) AssetSourceType.videoUploads else AssetSourceType.imageUploads
                        // The picked file is handed on as a second event rather than inserted
                        // directly, so adding it to the scene is left to whatever handles
                        // AddUriToScene.
                        editorContext.eventHandler.send(EditorEvent.AddUriToScene(sourceType, uri))
                    }
                },
            ),
        )
    },
)

/**
 * Takes a photo, or a video in a video scene, with the system camera and adds it to the scene.
 */
@Composable
fun Dock.Button.Companion.rememberSystemCamera(
    scope: Dock.ButtonScope = defaultDockButtonScope(),
    `_`: Nothing = nothing,
): Dock.Button = remember(
    id = Dock.Button.Id.systemCamera,
    scope = scope,
    vectorIcon = { DockExtKtRememberSystemCamera2()(this) },
    text = { DockExtKtRememberSystemCamera3()(this) },
    onClick = DockExtKtRememberSystemCamera4(),
)

/**
 * Records videos with the camera library and adds them to the scene.
 */
@Composable
fun Dock.Button.Companion.rememberImglyCamera(
    scope: Dock.ButtonScope = defaultDockButtonScope(),
    `_`: Nothing = nothing,
): Dock.Button = remember(
    id = Dock.Button.Id.imglyCamera,
    scope = scope,
    vectorIcon = { dockExtRememberImglyCamera2(this) },
    text = { dockExtRememberImglyCamera3(this) },
    onClick = dockExtRememberImglyCamera4,
)

/**
 * Opens the library of overlays.
 */
@Composable
fun Dock.Button.Companion.rememberOverlaysLibrary(
    scope: Dock.ButtonScope = defaultDockButtonScope(),
    `_`: Nothing = nothing,
): Dock.Button = remember(
    id = Dock.Button.Id.overlaysLibrary,
    scope = scope,
    vectorIcon = { dockExtRememberOverlaysLibrary2(this) },
    text = { dockExtRememberOverlaysLibrary3(this) },
    onClick = dockExtRememberOverlaysLibrary4,
)

/**
 * Opens the library of shapes.
 */
@Composable
fun Dock.Button.Companion.rememberShapesLibrary(
    scope: Dock.ButtonScope = defaultDockButtonScope(),
    `_`: Nothing = nothing,
): Dock.Button = remember(
    id = Dock.Button.Id.shapesLibrary,
    scope = scope,
    vectorIcon = { dockExtRememberShapesLibrary2(this) },
    text = { dockExtRememberShapesLibrary3(this) },
    onClick = DockExtKtRememberShapesLibrary4(),
)

/**
 * Opens the library of stickers.
 */
@Composable
fun Dock.Button.Companion.rememberStickersLibrary(
    scope: Dock.ButtonScope = defaultDockButtonScope(),
    `_`: Nothing = nothing,
): Dock.Button = remember(
    id = Dock.Button.Id.stickersLibrary,
    scope = scope,
    vectorIcon = { DockExtKtRememberStickersLibrary2()(this) },
    text = { DockExtKtRememberStickersLibrary3()(this) },
    onClick = DockExtKtRememberStickersLibrary4(),
)

/**
 * Opens the library of stickers and shapes.
 */
@Composable
fun Dock.Button.Companion.rememberStickersAndShapesLibrary(
    scope: Dock.ButtonScope = defaultDockButtonScope(),
    `_`: Nothing = nothing,
): Dock.Button = remember(
    id = Dock.Button.Id.stickersAndShapesLibrary,
    scope = scope,
    vectorIcon = { DockExtKtRememberStickersAndShapesLibrary2()(this) },
    text = { DockExtKtRememberStickersAndShapesLibrary3()(this) },
    onClick = DockExtKtRememberStickersAndShapesLibrary4(),
)

/**
 * Opens the library of audio.
 */
@Composable
fun Dock.Button.Companion.rememberAudiosLibrary(
    scope: Dock.ButtonScope = defaultDockButtonScope(),
    `_`: Nothing = nothing,
): Dock.Button = remember(
    id = Dock.Button.Id.audiosLibrary,
    scope = scope,
    vectorIcon = RememberAudiosLibraryIcon,
    text = RememberAudiosLibraryLabel,
    onClick = RememberAudiosLibraryOnClick,
)

/**
 * Opens the library of elements.
 */
@Composable
fun Dock.Button.Companion.rememberElementsLibrary(
    scope: Dock.ButtonScope = defaultDockButtonScope(),
    `_`: Nothing = nothing,
): Dock.Button = remember(
    id = Dock.Button.Id.elementsLibrary,
    scope = scope,
    vectorIcon = { rememberElementsLibraryIcon() },
    text = { rememberElementsLibraryLabel() },
    onClick = onPressWithElementsLibraryAddSheet,
)

/**
 * Opens the adjustments of the page.
 */
@Composable
fun Dock.Button.Companion.rememberAdjustments(
    scope: Dock.ButtonScope = defaultDockButtonScope(),
    `_`: Nothing = nothing,
): Dock.Button = remember(
    id = Dock.Button.Id.adjustments,
    scope = scope,
    vectorIcon = RememberAdjustmentsIcon,
    text = RememberAdjustmentsLabel,
    enabled = RememberAdjustmentsEnabled,
    onClick = RememberAdjustmentsOnClick,
)

/**
 * Opens the filters of the page.
 */
@Composable
fun Dock.Button.Companion.rememberFilter(
    scope: Dock.ButtonScope = defaultDockButtonScope(),
    `_`: Nothing = nothing,
): Dock.Button = remember(
    id = Dock.Button.Id.filter,
    scope = scope,
    vectorIcon = { rememberFilterIcon() },
    text = { stringResource(R.string.ly_img_editor_filter) },
    enabled = { rememberFilterEnabled() },
    onClick = { editorContext.eventHandler.send(EditorEvent.Sheet.Open(SheetType.Filter())) },
)

/**
 * Opens the effects of the page.
 */
@Composable
fun Dock.Button.Companion.rememberEffect(
    scope: Dock.ButtonScope = defaultDockButtonScope(),
    `_`: Nothing = nothing,
): Dock.Button = remember(
    id = Dock.Button.Id.effect,
    scope = scope,
    vectorIcon = { rememberEffectIcon() },
    text = { rememberEffectLabel() },
    enabled = { rememberEffectEnabled() },
    onClick = onPressWithEffectsSheet,
)

/**
 * Opens the blur of the page.
 */
@Composable
fun Dock.Button.Companion.rememberBlur(
    scope: Dock.ButtonScope = defaultDockButtonScope(),
    `_`: Nothing = nothing,
): Dock.Button = remember(
    id = Dock.Button.Id.blur,
    scope = scope,
    vectorIcon = RememberBlurIcon,
    text = RememberBlurLabel,
    enabled = RememberBlurEnabled,
    onClick = onPressWithBlurSheet,
)

/**
 * Opens the crop of the page.
 */
@Composable
fun Dock.Button.Companion.rememberCrop(
    scope: Dock.ButtonScope = defaultDockButtonScope(),
    `_`: Nothing = nothing,
): Dock.Button = remember(
    id = Dock.Button.Id.crop,
    scope = scope,
    vectorIcon = { rememberCropIcon() },
    text = { rememberCropLabel() },
    enabled = { rememberCropEnabled() },
    onClick = onPressWithCropSheet,
)

/**
 * Opens the reorder sheet of the background track, shown while it holds two clips or more.
 */
@Composable
fun Dock.Button.Companion.rememberReorder(
    scope: Dock.ButtonScope = defaultDockButtonScope(),
    `_`: Nothing = nothing,
): Dock.Button = remember(
    id = Dock.Button.Id.reorder,
    scope = scope,
    visible = dockExtRememberReorder2,
    vectorIcon = { dockExtRememberReorder3(this) },
    text = { dockExtRememberReorder4(this) },
    onClick = dockExtRememberReorder5,
)

/**
 * The dock of the design editor.
 */
@Composable
fun Dock.Companion.rememberForDesign(`_`: Nothing = nothing): Dock = remember(
    listBuilder = rememberListBuilder {
        // Items appear left to right in the order of these add calls. None sits inside aligned, so
        // all five land in the single ungrouped group that add creates on its first call and
        // reuses afterwards. Without a horizontalArrangement argument, the dock spreads them with
        // Arrangement.SpaceEvenly.
        add { Dock.Button.rememberElementsLibrary() }
        add { Dock.Button.rememberSystemGallery() }
        add { Dock.Button.rememberSystemCamera() }
        add { Dock.Button.rememberShapesLibrary() }
        add { Dock.Button.rememberStickersLibrary() }
    },
)

/**
 * The dock of the photo editor.
 */
@Composable
fun Dock.Companion.rememberForPhoto(`_`: Nothing = nothing): Dock = remember(
    listBuilder = rememberListBuilder {
        // Uses the same layout as the design dock: five buttons in one group, spread evenly.
        // Adjustments, filter, effect, blur and crop each also pass an enabled lambda, so any of
        // them can be drawn disabled while keeping its place in the row.
        add { Dock.Button.rememberAdjustments() }
        add { Dock.Button.rememberFilter() }
        add { Dock.Button.rememberEffect() }
        add { Dock.Button.rememberBlur() }
        add { Dock.Button.rememberCrop() }
    },
)

/**
 * The dock of the video editor.
 */
@Composable
fun Dock.Companion.rememberForVideo(`_`: Nothing = nothing): Dock = remember(
    listBuilder = rememberListBuilder {
        // Holds seven buttons, more than the other docks, and packs them from the start edge with
        // Arrangement.Start. When they outgrow the screen, the row scrolls sideways, because the
        // dock's Row is wrapped in horizontalScroll.
        add { Dock.Button.rememberSystemGallery() }
        add { Dock.Button.rememberSystemCamera() }
        add { Dock.Button.rememberImglyCamera() }
        add { Dock.Button.rememberOverlaysLibrary() }
        add { Dock.Button.rememberStickersAndShapesLibrary() }
        add { Dock.Button.rememberAudiosLibrary() }
        // Reorder is the only preset button that passes its own visible lambda; the others keep
        // alwaysVisible, the default of Dock.Button.remember.
        add { Dock.Button.rememberReorder() }
    },
    horizontalArrangement = { Arrangement.Start },
)


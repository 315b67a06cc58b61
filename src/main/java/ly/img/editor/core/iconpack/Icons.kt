/*
 * Each property is one editor icon, built on first read by placeholderIcon as a solid 24 dp shape
 * and then kept, so every later read returns the same ImageVector. The corner counts run through
 * 0, 3, 4, 5, 6 and 8 in turn, while the rotation rises by 15 degrees every six icons. A count
 * below 3 draws a circle. The lazies come from unsafeLazy and take no lock, so the first read of
 * each is meant to happen on the main thread.
 */
package ly.img.editor.core.iconpack

import androidx.compose.ui.graphics.vector.ImageVector
import ly.img.editor.core.component.data.unsafeLazy

/**
 * Zero sides draws a circle, and rotation cannot change a circle's look. AddCameraBackground,
 * Typeface, animation, delete, libraryElements, export and replace therefore draw the same circle
 * and differ only in name.
 */
val IconPack.AddCameraBackground: ImageVector by unsafeLazy { placeholderIcon("AddCameraBackground", 0, 0f) }
/**
 * Three sides at no rotation: the first corner sits at -90 degrees, at (12, 3) with the radius of
 * 9. The next two follow at 120 degree steps, at about (19.79, 16.5) and (4.21, 16.5), making a
 * triangle that points up.
 */
val IconPack.AddCameraForeground: ImageVector by unsafeLazy { placeholderIcon("AddCameraForeground", 3, 0f) }
val IconPack.AddGalleryBackground: ImageVector by unsafeLazy { placeholderIcon("AddGalleryBackground", 4, 0f) }
val IconPack.AddGalleryForeground: ImageVector by unsafeLazy { placeholderIcon("AddGalleryForeground", 5, 0f) }
val IconPack.AddSticker: ImageVector by unsafeLazy { placeholderIcon("AddSticker", 6, 0f) }
val IconPack.ArrowForward: ImageVector by unsafeLazy { placeholderIcon("ArrowForward", 8, 0f) }
val IconPack.Typeface: ImageVector by unsafeLazy { placeholderIcon("Typeface", 0, 15f) }
val IconPack.VolumeHigh: ImageVector by unsafeLazy { placeholderIcon("VolumeHigh", 3, 15f) }
val IconPack.addAudio: ImageVector by unsafeLazy { placeholderIcon("addAudio", 4, 15f) }
val IconPack.addOverlay: ImageVector by unsafeLazy { placeholderIcon("addOverlay", 5, 15f) }
val IconPack.addShape: ImageVector by unsafeLazy { placeholderIcon("addShape", 6, 15f) }
val IconPack.adjustments: ImageVector by unsafeLazy { placeholderIcon("adjustments", 8, 15f) }
val IconPack.animation: ImageVector by unsafeLazy { placeholderIcon("animation", 0, 30f) }
val IconPack.arrowBack: ImageVector by unsafeLazy { placeholderIcon("arrowBack", 3, 30f) }
val IconPack.blur: ImageVector by unsafeLazy { placeholderIcon("blur", 4, 30f) }
val IconPack.bringForward: ImageVector by unsafeLazy { placeholderIcon("bringForward", 5, 30f) }
val IconPack.close: ImageVector by unsafeLazy { placeholderIcon("close", 6, 30f) }
val IconPack.cropRotate: ImageVector by unsafeLazy { placeholderIcon("cropRotate", 8, 30f) }
val IconPack.delete: ImageVector by unsafeLazy { placeholderIcon("delete", 0, 45f) }
val IconPack.duplicate: ImageVector by unsafeLazy { placeholderIcon("duplicate", 3, 45f) }
val IconPack.effect: ImageVector by unsafeLazy { placeholderIcon("effect", 4, 45f) }
val IconPack.elements: ImageVector by unsafeLazy { placeholderIcon("elements", 5, 45f) }
val IconPack.filter: ImageVector by unsafeLazy { placeholderIcon("filter", 6, 45f) }
val IconPack.groupEnter: ImageVector by unsafeLazy { placeholderIcon("groupEnter", 8, 45f) }
val IconPack.libraryElements: ImageVector by unsafeLazy { placeholderIcon("libraryElements", 0, 60f) }
val IconPack.libraryElementsOutline: ImageVector by unsafeLazy { placeholderIcon("libraryElementsOutline", 3, 60f) }
val IconPack.reorderHorizontally: ImageVector by unsafeLazy { placeholderIcon("reorderHorizontally", 4, 60f) }
val IconPack.sendBackward: ImageVector by unsafeLazy { placeholderIcon("sendBackward", 5, 60f) }
/**
 * A hexagon repeats every 60 degrees, so this rotation draws the same shape as AddSticker at 0.
 */
val IconPack.undo: ImageVector by unsafeLazy { placeholderIcon("undo", 6, 60f) }
val IconPack.redo: ImageVector by unsafeLazy { placeholderIcon("redo", 8, 60f) }
val IconPack.export: ImageVector by unsafeLazy { placeholderIcon("export", 0, 75f) }
val IconPack.preview: ImageVector by unsafeLazy { placeholderIcon("preview", 3, 75f) }
val IconPack.pages: ImageVector by unsafeLazy { placeholderIcon("pages", 4, 75f) }
val IconPack.editText: ImageVector by unsafeLazy { placeholderIcon("editText", 5, 75f) }
val IconPack.formatText: ImageVector by unsafeLazy { placeholderIcon("formatText", 6, 75f) }
val IconPack.layer: ImageVector by unsafeLazy { placeholderIcon("layer", 8, 75f) }
val IconPack.replace: ImageVector by unsafeLazy { placeholderIcon("replace", 0, 90f) }
val IconPack.split: ImageVector by unsafeLazy { placeholderIcon("split", 3, 90f) }
/**
 * A square repeats every 90 degrees, so this draws the same shape as AddGalleryBackground at 0.
 */
val IconPack.asClip: ImageVector by unsafeLazy { placeholderIcon("asClip", 4, 90f) }
val IconPack.asOverlay: ImageVector by unsafeLazy { placeholderIcon("asOverlay", 5, 90f) }
val IconPack.groupExit: ImageVector by unsafeLazy { placeholderIcon("groupExit", 6, 90f) }
val IconPack.shape: ImageVector by unsafeLazy { placeholderIcon("shape", 8, 90f) }

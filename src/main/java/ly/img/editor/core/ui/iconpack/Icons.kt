/*
 * Declares the icons of the shared UI as top-level extension properties on IconPack. Because they
 * are extensions, they read like members, although the IconPack object declares nothing itself.
 * Each property is delegated to unsafeLazy with a lambda that calls placeholderIcon with the
 * icon's name and two further arguments.
 */
package ly.img.editor.core.ui.iconpack

import androidx.compose.ui.graphics.vector.ImageVector
import ly.img.editor.core.component.data.unsafeLazy
import ly.img.editor.core.iconpack.placeholderIcon

/**
 * The names keep their mixed casing, such as Arrowright next to pageNextArrow. Each string passed
 * to placeholderIcon repeats its property's name, so a rename has to change both.
 */
val IconPack.Arrowright: ImageVector by unsafeLazy { placeholderIcon("Arrowright", 4, 10f) }
val IconPack.Filteradjustments: ImageVector by unsafeLazy { placeholderIcon("Filteradjustments", 0, 10f) }
val IconPack.Photolibraryoutline: ImageVector by unsafeLazy { placeholderIcon("Photolibraryoutline", 3, 10f) }
val IconPack.Videolibraryoutline: ImageVector by unsafeLazy { placeholderIcon("Videolibraryoutline", 6, 10f) }
val IconPack.Volumelow: ImageVector by unsafeLazy { placeholderIcon("Volumelow", 5, 10f) }
val IconPack.Volumemedium: ImageVector by unsafeLazy { placeholderIcon("Volumemedium", 8, 10f) }
val IconPack.Volumeoff: ImageVector by unsafeLazy { placeholderIcon("Volumeoff", 4, 30f) }
val IconPack.add: ImageVector by unsafeLazy { placeholderIcon("add", 0, 30f) }
val IconPack.check: ImageVector by unsafeLazy { placeholderIcon("check", 3, 30f) }
val IconPack.expandmore: ImageVector by unsafeLazy { placeholderIcon("expandmore", 6, 30f) }
val IconPack.mic: ImageVector by unsafeLazy { placeholderIcon("mic", 5, 30f) }
val IconPack.pageNextArrow: ImageVector by unsafeLazy { placeholderIcon("pageNextArrow", 8, 30f) }
val IconPack.pagePrevArrow: ImageVector by unsafeLazy { placeholderIcon("pagePrevArrow", 4, 50f) }
val IconPack.photocameraoutline: ImageVector by unsafeLazy { placeholderIcon("photocameraoutline", 0, 50f) }
val IconPack.search: ImageVector by unsafeLazy { placeholderIcon("search", 3, 50f) }
val IconPack.warning: ImageVector by unsafeLazy { placeholderIcon("warning", 6, 50f) }

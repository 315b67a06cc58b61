/*
 * Bundles one lookup for the library sheet's tabs and one for each dock button; each takes the
 * scene's mode and returns categories. getDefault fills them from the shared LibraryCategory
 * values, so the same category object comes back on each call.
 */
package ly.img.editor.core.library

import ly.img.engine.SceneMode

/**
 * The asset library of the editor: the categories that the dock's buttons and the library sheet
 * open, each for the mode of the scene.
 */
class AssetLibrary(
    val tabs: (SceneMode) -> List<LibraryCategory>,
    val elements: (SceneMode) -> LibraryCategory,
    val shapes: (SceneMode) -> LibraryCategory,
    val stickers: (SceneMode) -> LibraryCategory,
    val stickersAndShapes: (SceneMode) -> LibraryCategory,
    val overlays: (SceneMode) -> LibraryCategory,
    val audios: (SceneMode) -> LibraryCategory,
) {
    /**
     * Only tabs and elements look at the mode; the other lookups return the same category for
     * every mode.
     */
    companion object {
        /**
         * The library of the editor's own categories.
         */
        fun getDefault(): AssetLibrary = AssetLibrary(
            tabs = { mode ->
                if (mode == SceneMode.VIDEO) {
                    // A video scene gets six tabs. They are led by the elements with videos and
                    // audio, and add separate video and audio tabs.
                    listOf(
                        LibraryCategory.videoElements,
                        LibraryCategory.video,
                        LibraryCategory.audio,
                        LibraryCategory.images,
                        LibraryCategory.text,
                        LibraryCategory.stickersAndShapes,
                    )
                } else {
                    // Every mode other than VIDEO, design included, gets these five tabs, with
                    // shapes and stickers as separate tabs rather than combined.
                    listOf(
                        LibraryCategory.elements,
                        LibraryCategory.images,
                        LibraryCategory.text,
                        LibraryCategory.shapes,
                        LibraryCategory.stickers,
                    )
                }
            },
            elements = { mode -> if (mode == SceneMode.VIDEO) LibraryCategory.videoElements else LibraryCategory.elements },
            shapes = { LibraryCategory.shapes },
            stickers = { LibraryCategory.stickers },
            stickersAndShapes = { LibraryCategory.stickersAndShapes },
            overlays = { LibraryCategory.overlays },
            audios = { LibraryCategory.audio },
        )
    }
}

package ly.img.editor.core.ui.library.state

/**
 * How far the sections of a category have loaded.
 */
enum class CategoryLoadState {
    Idle,
    Loading,
    LoadingSections,
    Success,
}

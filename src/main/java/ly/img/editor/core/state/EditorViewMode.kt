package ly.img.editor.core.state

/**
 * Enumerates the different modes the viewer can be in.
 */
sealed interface EditorViewMode {

    /**
     * Represents the different page states.
     */
    class Pages : EditorViewMode

    /**
     * Standard edit mode.
     */
    class Edit : EditorViewMode

    /**
     * Represents the preview state.
     */
    class Preview : EditorViewMode
}

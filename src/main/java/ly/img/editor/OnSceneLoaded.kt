package ly.img.editor

import ly.img.editor.core.event.EditorEvent

/**
 * Emitted when the scene has been loaded
 */
public class OnSceneLoaded : EditorEvent

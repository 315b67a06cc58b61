package ly.img.editor.design

import android.os.Parcelable
import ly.img.editor.core.EditorScope
import ly.img.editor.core.event.EditorEvent

/**
 * Gets every event of the editor with the caller's state and returns the caller's next state.
 */
typealias ExternalEditorEventHandler = EditorScope.(Parcelable, EditorEvent) -> Parcelable

package ly.img.editor.postcard

import androidx.compose.ui.graphics.Color
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.postcard.bottomsheet.size.MessageSize
import ly.img.engine.Typeface

/**
 * The events of the postcard editor's sheets.
 */
sealed interface PostcardEvent : EditorEvent {
    /**
     * Sets the colour of the blocks named [name] to [color].
     */
    class OnChangeTemplateColor(val name: String, val color: Color) : PostcardEvent

    /**
     * Sets the typeface of the message.
     */
    class OnChangeTypeface(val typeface: Typeface) : PostcardEvent

    /**
     * Sets the size of the message's text.
     */
    class OnChangeMessageSize(val messageSize: MessageSize) : PostcardEvent

    /**
     * Sets the colour of the message's text.
     */
    class OnChangeMessageColor(val color: Color) : PostcardEvent
}

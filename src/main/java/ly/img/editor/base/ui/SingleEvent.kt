package ly.img.editor.base.ui

import androidx.annotation.StringRes
import ly.img.editor.base.dock.BottomSheetContent
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.sheet.SheetType
import ly.img.engine.DesignBlock

/**
 * What the view model asks the editor's UI to do once.
 */
internal sealed interface SingleEvent {
    /**
     * Ends the editor session, with the [throwable] that ended it, if any.
     */
    data class Exit(val throwable: Throwable?) : SingleEvent

    /**
     * Hands [event] to the editor's caller.
     */
    data class External(val event: EditorEvent) : SingleEvent

    data class ShowSheet(val animate: Boolean) : SingleEvent

    data class HideSheet(val animate: Boolean) : SingleEvent

    data class LaunchContract(val event: EditorEvent.LaunchContract<*, *>) : SingleEvent

    data class Snackbar(@StringRes val textRes: Int) : SingleEvent
}

/**
 * A sheet whose composable needs nothing but its [type], and the [designBlock] it works on, if any:
 * the library sheets and the editors' custom sheets.
 */
class PlainBottomSheetContent(
    override val type: SheetType,
    val designBlock: DesignBlock? = null,
) : BottomSheetContent

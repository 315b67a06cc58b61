/*
 * Builds the floating text toolbar for a text selection and reports the tapped entry back through
 * actionClickCallback. When the mode is created, each Action is checked against the clipboard and
 * the current selection, and the ones that pass become menu items. A click is mapped back to its
 * Action through the item id. The RectF passed in is read again on every onGetContentRect, so
 * later changes to that same object by its owner move the toolbar once the content rect is
 * invalidated.
 */
package ly.img.engine.internal.text

import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.RectF
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import ly.img.engine.internal.android.ApplicationContextHolder

/**
 * Implements [ActionMode.Callback2] to hook into the Android framework's handling of
 * ActionModes.
 * The following actions can be presented to the user in a floating toolbar:
 * * CUT
 * * COPY
 * * PASTE
 * * SELECT_ALL
 */
class TextActionModeCallback(
    private val rect: RectF,
    private val textInputData: TextInputData,
    private val actionClickCallback: (Action) -> Unit,
) : ActionMode.Callback2() {

    enum class Action(private val stringResName: String, val alphabeticShortcut: Char) {
        /** Cut selected text into clipboard.  */
        CUT("cut", 'x'),

        /** Copy selected text into clipboard.  */
        COPY("copy", 'c'),

        /** Paste text from clipboard into selected text.  */
        PASTE("paste", 'v'),

        /** Select all text.  */
        SELECT_ALL("selectAll", 'a'),
        ;

        /**
         * Looks the label up by name among the framework's own strings in the "android" package;
         * getIdentifier yields 0 when no such string exists.
         */
        val stringResId: Int = Resources.getSystem().getIdentifier(stringResName, "string", "android")
    }

    /**
     * The service is fetched again on every access; requireNotNull throws if the context returns
     * no ClipboardManager.
     */
    private val clipboardManager: ClipboardManager
        get() = requireNotNull(ApplicationContextHolder.applicationContext.getSystemService(ClipboardManager::class.java))

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        Action.values().forEach {
            if (canShow(it)) {
                // Both item id and order are the enum ordinal, which lets onActionItemClicked map
                // the id back to its Action and keeps the enum's order in the toolbar.
                menu.add(0, it.ordinal, it.ordinal, it.stringResId)
                    .setAlphabeticShortcut(it.alphabeticShortcut)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        }
        return true
    }

    private fun canShow(action: Action) = when (action) {
        Action.CUT -> true
        Action.COPY -> true
        // A null clip description makes the comparison with true fail, so PASTE is hidden unless
        // the clip is declared as plain text.
        Action.PASTE -> clipboardManager.hasPrimaryClip() && clipboardManager.primaryClipDescription?.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) == true
        Action.SELECT_ALL -> {
            // Hidden when the selection already spans the whole text, e.g. text length 10 with
            // selection 0..10 gives 10 < 10, which is false.
            textInputData.selectionEnd - textInputData.selectionStart < textInputData.text.length
        }
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // The mode is finished before the callback runs; first throws NoSuchElementException if
        // the item id matches no ordinal.
        mode.finish()
        actionClickCallback(Action.values().first { it.ordinal == item.itemId })
        return true
    }

    override fun onGetContentRect(mode: ActionMode, view: View, outRect: Rect) {
        // Float bounds are truncated toward zero, e.g. 12.9 becomes 12.
        outRect.left = rect.left.toInt()
        outRect.top = rect.top.toInt()
        outRect.right = rect.right.toInt()
        outRect.bottom = rect.bottom.toInt()
    }

    override fun onDestroyActionMode(mode: ActionMode) {}

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = true
}

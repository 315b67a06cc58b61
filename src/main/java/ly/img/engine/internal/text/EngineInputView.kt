/*
 * Lets the Android keyboard and hardware keys edit text held by the engine for the item identified
 * by ubqId. setTextInputData receives the engine's text with a grapheme-based selection, converts
 * that selection to UTF-16 offsets, and loads it into EngineInputConnection, whose editable is an
 * EngineStringBuilder. Every edit to that builder and every selection change made through the
 * connection is mapped back to grapheme indices and sent through coreNativeApi, which keeps the
 * local copy and the engine in step. Text input ends when the view loses focus or when
 * onGlobalLayout sees the keyboard close; either path closes the connection until new text
 * arrives.
 */
package ly.img.engine.internal.text

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.InputType
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import java.text.BreakIterator
import ly.img.engine.Engine
import ly.img.engine.internal.api.core.CoreNativeApi

@Suppress("UNUSED")
internal class EngineInputView(context: Context, private val ubqId: Int, private val engine: Engine) :
    View(context), View.OnFocusChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    companion object {
        /**
         * Keyboard height threshold in dp. The gap between the root view's bottom and the visible
         * frame must exceed this times the display density, e.g. 128 × 2.75 = 352 px, for the IME
         * to count as shown.
         */
        private const val IME_MIN_HEIGHT_DP = 128
        /**
         * Milliseconds after onCreateInputConnection during which visibility changes only update
         * imeVisible and never end text input.
         */
        private const val IME_VISIBILITY_IGNORE_THRESHOLD = 500
        /**
         * Converts grapheme indices to UTF-16 offsets. next(start) walks start boundaries from
         * offset 0, then next(end - start) walks on to the end grapheme. For "a😀b" (boundaries 0,
         * 1, 3, 4), start 1 and end 2 give (1, 3). An index past the last grapheme yields
         * BreakIterator.DONE, which is -1.
         */
        fun CharSequence.mapToNative(start: Int, end: Int): Pair<Int, Int> {
            val iterator = BreakIterator.getCharacterInstance()
            iterator.setText(this.toString())
            iterator.first()
            return Pair(iterator.next(start), iterator.next(end - start))
        }

        /**
         * Non-extension form of mapToGrapheme, renamed on the JVM so its signature does not clash
         * with the extension's.
         */
        @JvmName("mapTextToGrapheme")
        fun mapToGrapheme(text: CharSequence, from: Int, to: Int): Pair<Int, Int> = text.mapToGrapheme(from, to)

        /**
         * Converts UTF-16 offsets to grapheme indices by walking boundaries with a counter i. A
         * start inside a grapheme rounds down to that grapheme, and an end inside one rounds up
         * past it. For "a😀b" (boundaries 0, 1, 3, 4), offsets (1, 3) give (1, 2) and (2, 2) give
         * (1, 2). If both offsets are negative they come back unchanged, and a single negative
         * side comes back as -1.
         */
        fun CharSequence.mapToGrapheme(start: Int, end: Int): Pair<Int, Int> {
            if (start < 0 && end < 0) return Pair(start, end)
            val iterator = BreakIterator.getCharacterInstance()
            iterator.setText(this.toString())
            var i = 0
            var startGrapheme = -1
            var endGrapheme = -1
            while (true) {
                // When end < start, end is met first and its index is saved in endGrapheme, so
                // reaching start must move that saved index back into i before leaving.
                if (start >= 0 && iterator.current() >= start && startGrapheme == -1) {
                    startGrapheme = if (iterator.current() == start) i else i - 1
                    if (end < 0 || endGrapheme != -1) {
                        i = endGrapheme
                        break
                    }
                }
                if (end >= 0 && iterator.current() >= end && endGrapheme == -1) {
                    if (start < 0) break
                    if (startGrapheme != -1) break
                    endGrapheme = i
                }
                // next() returned DONE: any end met earlier is in endGrapheme, otherwise i becomes
                // -1, as for an end beyond the text.
                if (iterator.next() == -1) {
                    i = endGrapheme
                    break
                }
                ++i
            }

            return Pair(startGrapheme, i)
        }
    }

    private val coreNativeApi = engine.coreNativeApi
    /**
     * Looked up on every access; requireNotNull throws if the service is unavailable. The same
     * holds for clipboardManager.
     */
    private val imm: InputMethodManager
        get() = requireNotNull(context.getSystemService(InputMethodManager::class.java))

    private val clipboardManager: ClipboardManager
        get() = requireNotNull(context.getSystemService(ClipboardManager::class.java))

    init {
        // Focusable in touch mode so requestFocus in setTextInputData can take effect on touch
        // devices; the layout listener added here tracks IME visibility and is removed in clear.
        isFocusable = true
        isFocusableInTouchMode = true
        onFocusChangeListener = this
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * Last IME visibility seen by onGlobalLayout; only a change from true to false can end text
     * input.
     */
    private var imeVisible = false
    private val inputConnection = EngineInputConnection()

    /**
     * Time of the latest onCreateInputConnection, or -1 before the first one; while it is -1 or
     * younger than the threshold, onGlobalLayout only records visibility.
     */
    private var createInputConnectionTimestamp = -1L

    /**
     * null ends editing: it drops focus, hides the keyboard and forgets the editable, so isActive
     * becomes false. Otherwise it focuses, asks for the keyboard, and converts the engine's
     * grapheme selection to the UTF-16 offsets the editable works in before loading it.
     */
    fun setTextInputData(inputData: TextInputData?) {
        if (inputData == null) {
            clearFocus()
            imm.hideSoftInputFromWindow(windowToken, 0)
            inputConnection.clear()
        } else {
            requestFocus()
            imm.showSoftInput(this, 0)
            val (start, end) = inputData.text.mapToNative(inputData.selectionStart, inputData.selectionEnd)
            inputConnection.setTextAndSelection(inputData.copy(selectionStart = start, selectionEnd = end))
        }
    }

    /**
     * Edits and selection changes made here go through EngineStringBuilder and setSelection, so
     * the engine is told of each one.
     */
    fun onAction(action: TextActionModeCallback.Action) {
        // With no active text the connection has only a throwaway empty builder, so the action
        // is ignored.
        if (!inputConnection.isActive()) return
        val editable = inputConnection.editable

        when (action) {
            TextActionModeCallback.Action.CUT -> {
                copySelection(editable)
                // Deleting through the builder's delete override also removes the range on the
                // engine side.
                editable.delete(editable.getSelectionStart(), editable.getSelectionEnd())
            }
            TextActionModeCallback.Action.COPY -> {
                copySelection(editable)
                // Collapses the selection to its end after copying, and the engine receives the
                // new caret.
                inputConnection.setSelection(editable.getSelectionEnd(), editable.getSelectionEnd())
            }
            TextActionModeCallback.Action.PASTE -> {
                // Only the first clip item's text is used; a missing clip, a missing item or empty
                // text leaves everything unchanged.
                val pasteData = clipboardManager.primaryClip?.getItemAt(0)?.text.let { if (it?.isNotEmpty() == true) it else null } ?: return
                editable.replace(editable.getSelectionStart(), editable.getSelectionEnd(), pasteData.toString())
            }
            TextActionModeCallback.Action.SELECT_ALL -> {
                inputConnection.setSelection(0, editable.length)
            }
            else -> {
                // no other actions are handled
            }
        }
    }

    private fun copySelection(editable: Editable) {
        // Get the selected text.
        val copyText = editable.subSequence(editable.getSelectionStart(), editable.getSelectionEnd()).toString()
        val clip = ClipData.newPlainText("text", copyText)

        clipboardManager.setPrimaryClip(clip)
    }

    /**
     * IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its fullscreen editor. When text is
     * already loaded, showing the keyboard and pushing the selection are posted so that they run
     * after this connection has been returned.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI

        if (inputConnection.isActive()) {
            post {
                imm.showSoftInput(this, 0)
                inputConnection.refreshSelection()
            }
        }

        // Restarts the grace period that onGlobalLayout uses to ignore visibility changes.
        createInputConnectionTimestamp = System.currentTimeMillis()
        return inputConnection
    }

    override fun onGlobalLayout() {
        val view = rootView
        val r = Rect()
        view.getWindowVisibleDisplayFrame(r)
        // The keyboard counts as visible when the visible frame ends more than IME_MIN_HEIGHT_DP,
        // converted to px, above the root view's bottom. Example: bottom 2400, frame bottom 1500
        // and density 2.75 give a gap of 900, which is more than 352, so the keyboard is visible.
        val visible = view.bottom - r.bottom > IME_MIN_HEIGHT_DP * resources.displayMetrics.density

        if (createInputConnectionTimestamp != -1L && System.currentTimeMillis() - createInputConnectionTimestamp >= IME_VISIBILITY_IGNORE_THRESHOLD) {
            // Only a change from shown to hidden ends text input, using the same steps as losing
            // focus.
            if (imeVisible && !visible) {
                coreNativeApi.exitTextInputMode(ubqId)
                engine.markIdleNot()
                inputConnection.closeConnection()
            }

            imeVisible = visible
        } else {
            // Inside the grace period, or before any connection exists, the state is tracked
            // without acting on it.
            imeVisible = visible
        }
    }

    /**
     * Detaches the listeners registered in init; the input connection and focus are left as they
     * are.
     */
    fun clear() {
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        onFocusChangeListener = null
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Closing the connection sets batchEditNesting to -1, so beginBatchEdit calls return
        // false until the next setTextAndSelection resets it to 0.
        if (!hasFocus) {
            // Losing focus ends text input mode on the engine side for ubqId.
            coreNativeApi.exitTextInputMode(ubqId)
            engine.markIdleNot()
            inputConnection.closeConnection()
        }
    }

    /**
     * Hardware navigation and editing keys are sent to the engine as named text commands rather
     * than applied to the local editable; unhandled keys fall through to View.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val onTextCommand = { command: String ->
            coreNativeApi.onTextCommand(ubqId, command)
            engine.markIdleNot()
        }
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> onTextCommand("up")
            KeyEvent.KEYCODE_DPAD_DOWN -> onTextCommand("down")
            KeyEvent.KEYCODE_DPAD_LEFT -> onTextCommand("left")
            KeyEvent.KEYCODE_DPAD_RIGHT -> onTextCommand("right")
            KeyEvent.KEYCODE_ENTER -> onTextCommand("enter")
            KeyEvent.KEYCODE_DEL -> onTextCommand("backspace")
            KeyEvent.KEYCODE_FORWARD_DEL -> onTextCommand("delete")
            // Home with a collapsed caret moves the caret to 0. With a selection, it selects from
            // 0 to the selection start, so (3, 7) becomes (0, 3).
            KeyEvent.KEYCODE_MOVE_HOME -> {
                val editable = inputConnection.editable
                val index = if (editable.getSelectionStart() == editable.getSelectionEnd()) 0 else editable.getSelectionStart()
                inputConnection.setSelection(0, index)
            }
            // End with a collapsed caret moves the caret to the text end. With a selection, it
            // selects from the selection start to the end, so (3, 7) in text of length 10 becomes
            // (3, 10).
            KeyEvent.KEYCODE_MOVE_END -> {
                val editable = inputConnection.editable
                val startIndex = if (editable.getSelectionStart() == editable.getSelectionEnd()) editable.length else editable.getSelectionStart()
                inputConnection.setSelection(startIndex, editable.length)
            }
            else -> return super.onKeyDown(keyCode, event)
        }

        return true
    }

    private fun Editable.getSelectionStart() = Selection.getSelectionStart(this)

    private fun Editable.getSelectionEnd() = Selection.getSelectionEnd(this)

    /**
     * Editable that mirrors its edits to the engine. Each override maps the affected UTF-16 range
     * to grapheme indices on the text before the edit, applies the edit locally, then sends that
     * range to the engine. Mapping comes first because the old offsets may no longer fall on
     * grapheme boundaries once the text has changed.
     */
    inner class EngineStringBuilder(text: String) : SpannableStringBuilder(text) {
        override val length: Int
            get() = super.length

        override fun get(index: Int): Char =
            super.get(index)

        override fun replace(start: Int, end: Int, text: CharSequence): SpannableStringBuilder {
            val (startGrapheme, endGrapheme) = mapToGrapheme(start, end)
            val result = super.replace(start, end, text)
            coreNativeApi.replaceText(ubqId, startGrapheme, endGrapheme, text.toString())
            engine.markIdleNot()
            return result
        }

        override fun delete(start: Int, end: Int): SpannableStringBuilder {
            val (startGrapheme, endGrapheme) = mapToGrapheme(start, end)
            val result = super.delete(start, end)
            coreNativeApi.deleteText(ubqId, startGrapheme, endGrapheme)
            engine.markIdleNot()
            return result
        }

        // Clearing deletes the whole old range on the engine, e.g. "a😀b" sends graphemes 0 to 3.
        override fun clear() {
            val (startGrapheme, endGrapheme) = mapToGrapheme(0, length)
            super.clear()
            coreNativeApi.deleteText(ubqId, startGrapheme, endGrapheme)
            engine.markIdleNot()
        }
    }

    /**
     * Input connection with full-editor mode on, built over the EngineStringBuilder it holds.
     */
    inner class EngineInputConnection : BaseInputConnection(this@EngineInputView, true) {

        /**
         * null means no text is loaded. getEditable then returns a fresh empty builder, so IME
         * edits land there and are not sent to the engine.
         */
        private var editable: Editable? = null
        /**
         * 0 when idle, above 0 inside batch edits, and -1 after closeConnection; selection updates
         * to the IME wait until it falls back to 0.
         */
        private var batchEditNesting = 0

        /**
         * Reopens a closed connection and replaces the builder only when the text differs, so
         * unchanged text keeps its spans, such as a composing region. The IME is told of the
         * selection now, or by endBatchEdit if a batch is open.
         */
        fun setTextAndSelection(inputData: TextInputData) {
            if (batchEditNesting < 0) batchEditNesting = 0
            if (inputData.text != editable?.toString()) {
                editable = EngineStringBuilder(inputData.text)
            }

            editable?.let {
                // Set on the Spannable directly rather than through setSelection, so the selection
                // that came from the engine is not sent back to it.
                Selection.setSelection(it, inputData.selectionStart, inputData.selectionEnd)
            }

            if (batchEditNesting <= 0) refreshSelection()
        }

        fun clear() {
            editable = null
        }

        fun isActive(): Boolean = editable != null

        /**
         * Reports the selection and the composing region to the IME; it returns null and does
         * nothing when no text is loaded.
         */
        fun refreshSelection(): Unit? {
            val text = editable ?: return null
            val imm = imm
            val start = text.getSelectionStart()
            val end = text.getSelectionEnd()
            imm.updateSelection(
                this@EngineInputView,
                start,
                end,
                BaseInputConnection.getComposingSpanStart(text as Spannable),
                BaseInputConnection.getComposingSpanEnd(text),
            )
            return Unit
        }

        override fun getEditable(): Editable = editable ?: SpannableStringBuilder("")

        /**
         * Reports the whole text from offset 0 with the current selection, whatever the request
         * asks for.
         */
        override fun getExtractedText(request: ExtractedTextRequest?, flags: Int): ExtractedText {
            val text = ExtractedText()
            val txt = getEditable()
            text.text = txt.toString()
            text.startOffset = 0
            text.partialEndOffset = 0
            text.selectionStart = txt.getSelectionStart()
            text.selectionEnd = txt.getSelectionEnd()
            return text
        }

        /**
         * super applies the selection to getEditable(), and the result is then read back, so the
         * engine gets the range as actually set, converted to grapheme indices. Calls from
         * onAction and onKeyDown take this path as well.
         */
        override fun setSelection(start: Int, end: Int): Boolean {
            val result = super.setSelection(start, end)
            val text = editable ?: return result
            val (startGrapheme, endGrapheme) = text.mapToGrapheme(text.getSelectionStart(), text.getSelectionEnd())
            coreNativeApi.setTextSelection(ubqId, startGrapheme, endGrapheme)
            engine.markIdleNot()
            return result
        }

        /**
         * Routes the IME's context-menu requests to onAction and reports every id as handled,
         * including ids it does not recognise.
         */
        override fun performContextMenuAction(id: Int): Boolean {
            when (id) {
                android.R.id.selectAll -> onAction(TextActionModeCallback.Action.SELECT_ALL)
                android.R.id.cut -> onAction(TextActionModeCallback.Action.CUT)
                android.R.id.copy -> onAction(TextActionModeCallback.Action.COPY)
                android.R.id.paste -> onAction(TextActionModeCallback.Action.PASTE)
            }
            return true
        }

        override fun beginBatchEdit(): Boolean {
            // A negative count means the connection was closed, and no new batch may start until
            // setTextAndSelection resets it.
            if (batchEditNesting >= 0) {
                batchEditNesting++
                return true
            }
            return false
        }

        /**
         * Reaching 0 sends the selection that was held back during the batch; calls outside a
         * batch or after closing return false.
         */
        override fun endBatchEdit(): Boolean {
            if (batchEditNesting > 0) {
                batchEditNesting--
                if (batchEditNesting <= 0) refreshSelection()
                return true
            }
            return false
        }

        override fun closeConnection() {
            super.closeConnection()
            batchEditNesting = -1
        }
    }
}

/*
 * Connects an engine text element to Android's soft keyboard and its selection toolbar. On
 * construction an EngineInputView is added to the hosting Activity's content view, and the engine
 * is asked to report text changes for ubqId. Each report is passed to the input view and then used
 * to start, reposition or finish a floating ActionMode. The fields actionModeSelectionStart and
 * actionModeSelectionEnd record which selection the open mode belongs to, with -1 meaning no mode.
 * release detaches the view, unregisters and closes any mode.
 */
package ly.img.engine.internal.text

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.RectF
import android.view.ActionMode
import android.view.View
import android.view.ViewGroup
import ly.img.engine.Engine
import ly.img.engine.internal.api.BaseApi

/**
 * Helper which handles soft keyboard inputs and actionModes.
 */
class TextHelper(
    private val view: View,
    private val ubqId: Int,
    private val engine: Engine,
) {
    /**
     * Stays null when no Activity is found; then text changes are never registered and
     * setTextInputData returns at once.
     */
    private var inputView: EngineInputView? = null
    private var actionModeRect: RectF? = null
    /**
     * -1 never equals a real selection index, so after a reset the next non-empty selection always
     * starts a new mode.
     */
    private var actionModeSelectionStart = -1
    private var actionModeSelectionEnd = -1
    private var actionMode: ActionMode? = null

    init {
        val activity = view.context.getActivity()
        if (activity != null) {
            val inputView = EngineInputView(activity, ubqId, engine)

            // The input view is only attached when the content view is a ViewGroup, but it is kept
            // as inputView either way.
            val decorView: View = requireNotNull(activity.findViewById<View>(android.R.id.content))
            if (decorView is ViewGroup) {
                decorView.addView(inputView)
            }
            this.inputView = inputView
        }

        if (inputView != null) {
            engine.coreNativeApi.registerTextChanges(
                ubqId,
                callback = BaseApi.getCallback { textInputData: TextInputData? ->
                    setTextInputData(textInputData)
                },
            )
        }
    }

    /**
     * Unwraps ContextWrapper layers recursively and returns null when the chain ends without
     * reaching an Activity.
     */
    private fun Context.getActivity(): Activity? = this as? Activity
        ?: (this as? ContextWrapper)?.baseContext?.getActivity()

    private fun setTextInputData(textInputData: TextInputData?) {
        val inputView = inputView ?: return
        inputView.setTextInputData(textInputData)
        // An empty selection (start equal to end), an explicit hide flag or a missing rect closes
        // the toolbar.
        if (textInputData == null ||
            textInputData.selectionStart == textInputData.selectionEnd ||
            textInputData.forceHideActionMode ||
            textInputData.selectionRect == null
        ) {
            releaseActionMode()
            return
        }

        val selectionRect = textInputData.selectionRect!!
        if (textInputData.selectionStart != actionModeSelectionStart ||
            textInputData.selectionEnd != actionModeSelectionEnd
        ) {
            // Text selection has changed.
            // A new action mode is needed before it was null, or we finish the old one
            // before creating a new.
            releaseActionMode()
            actionModeSelectionStart = textInputData.selectionStart
            actionModeSelectionEnd = textInputData.selectionEnd
            // The same RectF object goes to the callback, so the field updates in the else branch
            // change what onGetContentRect reports.
            actionModeRect = selectionRect
            actionMode = view.startActionMode(
                TextActionModeCallback(selectionRect, textInputData) {
                    // Toolbar clicks are routed to the current input view, which may be null after
                    // release.
                    this@TextHelper.inputView?.onAction(it)
                },
                ActionMode.TYPE_FLOATING,
            )
        } else if (actionModeRect != selectionRect) {
            // Text selection hasn't changed, but current selection bounds have changed.
            // Update the action mode with those bounds
            actionModeRect?.left = selectionRect.left
            actionModeRect?.top = selectionRect.top
            actionModeRect?.right = selectionRect.right
            actionModeRect?.bottom = selectionRect.bottom
            // RectF compares by value, so this runs only when the bounds really moved;
            // invalidating makes the framework query the mutated rect again.
            actionMode?.invalidateContentRect()
        }
    }

    private fun releaseActionMode() {
        actionModeSelectionStart = -1
        actionModeSelectionEnd = -1
        actionMode?.finish()
        actionMode = null
    }

    /**
     * Clears and detaches the input view, stops engine text callbacks, then finishes any open
     * toolbar.
     */
    fun release() {
        inputView?.let {
            it.clear()
            (it.parent as? ViewGroup)?.removeView(it)
        }
        inputView = null

        engine.coreNativeApi.unregisterTextChanges(ubqId)
        releaseActionMode()
    }
}

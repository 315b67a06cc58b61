/*
 * Deletes text through the IME's input connection in response to press and release interactions on
 * a key. A press held past the long-press timeout sets the shared isLongClick flag and deletes
 * every 200 ms. A release deletes once only while that flag is false, so the caller must pass the
 * same Ref for both events.
 */
package net.dallarex.bam.ui.customKeyboard

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.platform.ViewConfiguration

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.delay

suspend fun handleKeyInteraction(
    interaction: Interaction,
    context: Context,
    isLongClick: Ref.BooleanRef,
    viewConfiguration: ViewConfiguration
) {
    when (interaction) {
        is PressInteraction.Press -> {
            // The context must be the IMEService, or this cast throws.
            val ime = context as IMEService
            // The selection is read once, before the wait, so the kind of deletion stays fixed for
            // the whole hold.
            val selected = ime.currentInputConnection.getSelectedText(0)
            isLongClick.element = false
            // The flag is reset before waiting, so a release arriving during this delay sees false
            // and performs the single delete itself.
            delay(viewConfiguration.longPressTimeoutMillis)

            // The press has lasted past the long-press timeout: keep deleting while it is held.
            isLongClick.element = true
            if (!TextUtils.isEmpty(selected)) {
                // delete all text that has been selected
                while (isLongClick.element) {
                    delay(200)
                    ime.currentInputConnection.commitText("", 1)
                }
            } else {
                // delete the typed text one character at a time
                while (isLongClick.element) {
                    delay(200)
                    ime.currentInputConnection.deleteSurroundingText(1, 0)
                }
            }
        }
        is PressInteraction.Release -> {
            if (!isLongClick.element) {
                val ime = context as IMEService
                if (TextUtils.isEmpty(ime.currentInputConnection.getSelectedText(0))) {
                    // a surrogate before the cursor gets an extra delete key event
                    ime.currentInputConnection.getTextBeforeCursor(1, 0)?.let {
                        if (it.isNotEmpty() && Character.isSurrogate(it[0])) {
                            ime.currentInputConnection.sendKeyEvent(
                                KeyEvent(
                                    KeyEvent.ACTION_DOWN,
                                    KeyEvent.KEYCODE_DEL
                                )
                            )
                        }
                    }
                    ime.currentInputConnection.deleteSurroundingText(1, 0)
                } else {
                    // With a selection, committing empty text replaces the selected text.
                    ime.currentInputConnection.commitText("", 1)
                }
            }
        }
    }
}

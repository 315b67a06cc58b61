/*
 * Dispose handler for a DisposableEffect; it unregisters the new-intent listener from the activity
 * when the effect leaves composition or restarts.
 */
package net.dallarex.bam

import android.content.Intent
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.util.Consumer

class RemoveIntentListenerEffect(private val activity: MainActivity, private val listener: Consumer<Intent>) : DisposableEffectResult {
	override fun dispose() {
		activity.removeOnNewIntentListener(listener)
	}
}

/*
 * Click handler that flips a shared expanded flag between true and false.
 */
package net.dallarex.bam.ui

import androidx.compose.runtime.MutableState

internal class ToggleClickedAction(
        private val isClicked: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isClicked.value = !isClicked.value
    }
}

/*
 * Handles a tap on an environment row by storing dev and prod flags that match the chosen mode,
 * passing the mode to the view model, and then asking for the restart dialog while closing the dev
 * switch and resetting its click count.
 */
package net.dallarex.bam.ui

import androidx.compose.runtime.MutableState
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

internal class EnvironmentItemClick(
    private val mode: String,
    private val viewModel: MainViewModel,
    private val showRestartDialog: MutableState<Boolean>,
    private val openDevSwitch: MutableState<Boolean>,
    private val devClicker: MutableState<Int>
): Function0<Unit> {
    override fun invoke() {
        LogUtils.debug("success", mode)
        // Any mode other than the two known hosts or the empty string leaves both flags as they
        // were, yet still reaches setEnvironment below.
        when (mode) {
            "https://dev-api.service.example" -> {
                PreferenceHelper.setDev(true)
                PreferenceHelper.setProd(false)
            }

            "https://api.service.example" -> {
                PreferenceHelper.setDev(false)
                PreferenceHelper.setProd(true)
            }

            "" -> {
                PreferenceHelper.setDev(false)
                PreferenceHelper.setProd(false)
            }
        }
        viewModel.setEnvironment(mode)
        showRestartDialog.value = true
        openDevSwitch.value = false
        devClicker.value = 0
    }
}
